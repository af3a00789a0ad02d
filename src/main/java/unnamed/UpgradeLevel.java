package unnamed;

import java.util.List;

/** A level a member can rise to: a level id, b name, c icon path, d the ways to pay for it. */
public class UpgradeLevel {
	public int a;
	public String b, c;
	public List<UpgradeOption> d;
}
