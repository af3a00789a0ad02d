package unnamed;

/** A row of a page the 8055 server lists; statusCode "3" marks a message in place of rows. */
public class PageRow {
	/**
	 * statusCode is set to "3" only on ServerApi.page's error row. totalCount is copied onto every
	 * row of a good page.
	 */
	public String statusCode, message, totalCount;
}
