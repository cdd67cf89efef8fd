// Stand-in for the B4X PDF writer library class cPDF (on Apache PDFBox; coordinates in points, origin bottom-left).
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class cpdf extends B4AClass.ImplB4AClass {
    public static class _tpdftextsize { public double fWidth; }

    public final int _fonthelvetica = 0, _fontnormal = 0, _fontbold = 1;
    public final int _alignleft = 0, _aligncenter = 1, _compressalways = 1, _rectangleborderandfill = 3;
    public final String _propertytitle = "Title", _propertyauthor = "Author", _propertykeywords = "Keywords";
    public final double _pagesizea4portraitwidth = PDRectangle.A4.getWidth(), _pagesizea4portraitheight = PDRectangle.A4.getHeight();
    public final double _pagesizea4landscapewidth = _pagesizea4portraitheight, _pagesizea4landscapeheight = _pagesizea4portraitwidth;
    public final double[] _colorblack = {0, 0, 0}, _colorwhite = {1, 1, 1}, _colorgray = {0.5, 0.5, 0.5},
            _colorred = {1, 0, 0}, _colorpixsysblue = {0, 0.36, 0.66};

    private PDDocument doc;
    private final ArrayList<PDPage> pages = new ArrayList<>();
    private final HashMap<PDPage, PDPageContentStream> streams = new HashMap<>();
    private PDPage page;
    private PDType1Font normal, bold, font;
    private double size = 10, x, y, drawWidth = 1;
    private double[] textColor = _colorblack, drawColor = _colorblack, fillColor = _colorwhite;

    public String _initialize(BA ba, String units) {
        this.ba = ba;
        doc = new PDDocument();
        font = normal = new PDType1Font(FontName.HELVETICA);
        bold = new PDType1Font(FontName.HELVETICA_BOLD);
        return "";
    }

    public String _pageadd(double w, double h) {
        page = new PDPage(new PDRectangle((float) w, (float) h));
        doc.addPage(page);
        pages.add(page);
        return "";
    }

    public cpdf _spage(int n) { page = pages.get(n - 1); return this; }
    public int _gpagescount() { return pages.size(); }
    public cpdf _sx(double v) { x = v; return this; }
    public cpdf _sy(double v) { y = v; return this; }
    public double _gx() { return x; }
    public double _gy() { return y; }
    public cpdf _sdrawcolor(double[] c) { drawColor = c; return this; }
    public cpdf _sfillcolor(double[] c) { fillColor = c; return this; }
    public cpdf _sdrawwidth(double w) { drawWidth = w; return this; }

    public cpdf _sproperty(String name, String value) {
        var info = doc.getDocumentInformation();
        switch (name) {
            case "Title": info.setTitle(value); break;
            case "Author": info.setAuthor(value); break;
            case "Keywords": info.setKeywords(value); break;
        }
        return this;
    }

    public cpdf _sfont(int family, int style, double size, double[] color) {
        font = style == _fontbold ? bold : normal;
        this.size = size;
        textColor = color;
        return this;
    }

    private PDPageContentStream cs() throws Exception {
        PDPageContentStream s = streams.get(page);
        if (s == null) streams.put(page, s = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true));
        return s;
    }

    private String printable(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            try { font.encode(String.valueOf(ch)); sb.append(ch); }
            catch (Exception e) { sb.append(Character.isWhitespace(ch) ? ' ' : '*'); }
        }
        return sb.toString();
    }

    private double width(String s) throws Exception { return font.getStringWidth(printable(s)) / 1000 * size; }

    public String _outtext(double tx, double ty, String text) throws Exception {
        PDPageContentStream s = cs();
        s.setNonStrokingColor((float) textColor[0], (float) textColor[1], (float) textColor[2]);
        s.beginText();
        s.setFont(font, (float) size);
        s.newLineAtOffset((float) tx, (float) ty);
        s.showText(printable(text));
        s.endText();
        return "";
    }

    public String _outtextflow(double x1, double x2, int align, String text) throws Exception {
        ArrayList<String> lines = new ArrayList<>();
        for (String par : text.split("\n", -1)) {
            String line = "";
            for (String word : par.split(" ")) {
                String t = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(t) > x2 - x1) { lines.add(line); line = word; } else line = t;
            }
            lines.add(line);
        }
        for (String line : lines) {
            double lx = align == _aligncenter ? (x1 + x2 - width(line)) / 2 : x1;
            _outtext(lx, y, line);
            y -= size * 1.2;
        }
        x = x1;
        return "";
    }

    public String _outline(double x1, double y1, double x2, double y2) throws Exception {
        PDPageContentStream s = cs();
        s.setStrokingColor((float) drawColor[0], (float) drawColor[1], (float) drawColor[2]);
        s.setLineWidth((float) drawWidth);
        s.moveTo((float) x1, (float) y1);
        s.lineTo((float) x2, (float) y2);
        s.stroke();
        return "";
    }

    public String _outrectangle(double rx, double ry, double w, double h, int mode) throws Exception {
        PDPageContentStream s = cs();
        s.setStrokingColor((float) drawColor[0], (float) drawColor[1], (float) drawColor[2]);
        s.setNonStrokingColor((float) fillColor[0], (float) fillColor[1], (float) fillColor[2]);
        s.setLineWidth((float) drawWidth);
        s.addRect((float) rx, (float) ry, (float) w, (float) h);
        if (mode == _rectangleborderandfill) s.fillAndStroke(); else s.stroke();
        return "";
    }

    public String _outimage(String dir, String file, double ix, double iy, double w, double h) throws Exception {
        cs().drawImage(PDImageXObject.createFromFile(new File(dir, file).getPath(), doc), (float) ix, (float) iy, (float) w, (float) h);
        return "";
    }

    public _tpdftextsize _gtextsize(String text) throws Exception {
        _tpdftextsize t = new _tpdftextsize();
        t.fWidth = width(text);
        return t;
    }

    public String _savetofile(String dir, String name, int compress) throws Exception {
        for (PDPageContentStream s : streams.values()) s.close();
        streams.clear();
        doc.save(new File(dir, name), compress == _compressalways ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
        return "";
    }
}
