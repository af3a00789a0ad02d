/*
 * Six int codes, 0 through 5, with no behaviour of their own.
 */
package csd.dao;

public class LogoSourceDao {
	public static final int PREACCOUNT=0;
	public static final int CARMODEL=1;
	public static final int ORDERPRE=2;
	public static final int MYPRE=3;
	public static final int MYLOGO=4;
	public static final int SELFLOGE=5;
}
