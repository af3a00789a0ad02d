package com.renrovel.apptrack;

import java.util.ArrayList;
import java.util.List;

/** Request (prodIds, recoType, recoProdNum, ozuid) and answer of a recommendation query. */
public class RecoResult {
	public String[] prodIds;
	public String recoType;
	public int recoProdNum;
	public String ozuid;
	public int serverStatus;
	public int recoStatus;
	/**
	 * Starts as an empty list, so a result with no products can still be iterated.
	 */
	public List<RecoProduct> recoProdResultList = new ArrayList<RecoProduct>();
}
