package unnamed;

/** A row of the member's offers; statusCode "3" marks a message in place of offers. */
public class Favorable {
	public String statusCode, message, totalCount;
	public String title, money, endDate, state;
}
