package csd.common;

/** The other version's name for AppNetOperator: hasNetWork(Context) is inherited. */
public class NetworkUtil extends AppNetOperator {
}
