package unnamed;

/** A way to pay for a level: a pay type, b amount, c title. */
public class UpgradeOption {
	public int a;
	public String b, c;
}
