package unnamed;

/** A row of the member's offers. */
public class Favorable extends PageRow {
	public String title, money, endDate, state;
}
