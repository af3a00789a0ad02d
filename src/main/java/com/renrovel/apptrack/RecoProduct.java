package com.renrovel.apptrack;

import java.util.ArrayList;
import java.util.List;

/** One product and the product ids recommended for it. */
public class RecoProduct {
	public String prodId;
	/**
	 * Starts as an empty list rather than null, so ids can be appended directly.
	 */
	public List<String> recoProdList = new ArrayList<String>();
}
