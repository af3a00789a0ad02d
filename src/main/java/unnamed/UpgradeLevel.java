package unnamed;

import java.util.List;

/** A level a member can rise to, with the ways to pay for it. */
public class UpgradeLevel {
	public int levelId;
	public String levelName, icon;
	/**
	 * getMemberUpLevInfo never leaves this null; it is empty for a level without Options.
	 */
	public List<UpgradeOption> options;
}
