/*
 * Replaces the table's counter commit with one that sends each byte counter to the remote device
 * as a single-register write over UDP. After each write it waits for the device's reply and then
 * for the polling interval before the next write. The returned wrapper lets the caller wait until
 * all counters are sent, and it completes with true.
 */
package net.bralalix.pixsyslab;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

// The input and output tables of the 650/0 gateway: the same editor as the 651 table, set up by
// _initialize with their own registers, descriptor and row layout. Their byte counters go to the
// table's own extra words, in order: one per register type its TYPE column offers (coils, discrete
// inputs, input registers, holding registers), then the total.
public class tabella_cnv520_21ad_pnetrtu extends tabella_cnv520_21ad_tcpsl {
    @Override
    public Common.ResumableSubWrapper _cnv520_tablecounters_commit() throws Exception {
        // The sub starts at once and runs until its first wait, then it is wrapped so that callers
        // can wait on it.
        ResumableSub_Counters_Commit commit = new ResumableSub_Counters_Commit(this);
        commit.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), commit);
    }

    public static class ResumableSub_Counters_Commit extends BA.ResumableSub {
        tabella_cnv520_21ad_pnetrtu parent;
        java.util.List<Integer> _counters = new java.util.ArrayList<>();
        int _i = 0;

        public ResumableSub_Counters_Commit(tabella_cnv520_21ad_pnetrtu parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case 0: {
                        state = 1;
                        parent._logger("[TABLE] Writing counters...");
                        // The TYPE column's options decide which counters are sent: a type missing
                        // from them leaves its counter out, so the list holds between one and five
                        // values.
                        _column_descriptor_cnv520_tcpsl type = (_column_descriptor_cnv520_tcpsl) parent._table_columns_descriptors.Get(parent._finddescriptorindex_from_tag("TYPE"));
                        int[] bytes = {parent._cnv520_counter_table_coils_bytes, parent._cnv520_counter_table_read_discrete_input_bytes,
                                parent._cnv520_counter_table_read_input_regs_bytes, parent._cnv520_counter_table_holding_regs_bytes};
                        // Codes in the same order as bytes, pairing each counter with its register
                        // type.
                        String[] types = {"1", "2", "4", "3"};
                        for (int k = 0; k < 4; k++) if (type.OPTIONS.ContainsKey(types[k])) _counters.add(bytes[k]);
                        _counters.add(parent._cnv520_counter_table_total_bytes);
                        continue;
                    }
                    case 1: {
                        if (_i >= _counters.size()) {
                            Common.ReturnFromResumableSub(this, true);
                            return;
                        }
                        // Counter i goes to the i-th key of the extra-words map, so the map's key
                        // order must match the counter order.
                        int register = (int) BA.ObjectToNumber(parent._table_extrawords_map.GetKeyAt(_i));
                        // Records the register in the UDP trace before the frame is sent.
                        statoprog._udptrace_addoffset(register);
                        main._udpmodbus._udp_sendunicast_bytes(modbus._writesingleregisterbyte(register, (short) (int) _counters.get(_i)), statoprog._remote_device_ip);
                        // Resumes on the next parseincomingdata event; its result is not checked
                        // here.
                        Common.WaitFor("parseincomingdata", ba, this, null);
                        state = 2;
                        return;
                    }
                    case 2:
                        state = 3;
                        // Pauses for the polling interval between writes.
                        Common.Sleep(ba, this, statoprog._polling_interval);
                        return;
                    case 3:
                        state = 1;
                        _i++;
                        continue;
                    default:
                        return;
                }
            }
        }
    }
}
