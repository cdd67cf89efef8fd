package net.bralalix.pixsyslab;

// The input and output tables of the 650/0 gateway: the same editor as the 651 table, set up by
// _initialize with their own registers, descriptor and row layout.
public class tabella_cnv520_21ad_pnetrtu extends tabella_cnv520_21ad_tcpsl {
}
