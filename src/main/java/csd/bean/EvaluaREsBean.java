/*
 * Stores fifteen string values: an order id, a creation value, a Composite and Name pair for each
 * of five areas plus an overall pair, and a Content text. Fields are declared between the
 * accessors in places, which changes nothing in Java, since declaration position inside a class
 * does not affect access or initialisation here. toString lists twelve of the fifteen;
 * ServiceComposite, ServiceName and Content do not appear in its output.
 */
package csd.bean;

public class EvaluaREsBean {
	private String orderID;
	private String Created;
	/**
	 * Each area has a Composite field and a matching Name field, set independently; nothing here
	 * keeps a pair consistent.
	 */
	private String ConvenientComposite;
	private String ConvenientName;// 用车便捷度
	private String SpeedComposite;
	private String SpeedName;
	private String CleanComposite;
	private String CleanName;
	private String RecommendComposite;
	private String RecommendName;
	private String ServiceComposite;
	private String ServiceName;
	public String getServiceComposite() {
		return ServiceComposite;
	}
	public void setServiceComposite(String serviceComposite) {
		ServiceComposite = serviceComposite;
	}
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	/**
	 * Declared after its neighbours' accessors; it still belongs to the class exactly like the
	 * fields above.
	 */
	private String Composite;
	public String getOrderID() {
		return orderID;
	}
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * Set through setContent above; not included in toString.
	 */
	private String Content;
	
	
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public String getConvenientComposite() {
		return ConvenientComposite;
	}
	public void setConvenientComposite(String convenientComposite) {
		ConvenientComposite = convenientComposite;
	}
	public String getConvenientName() {
		return ConvenientName;
	}
	public void setConvenientName(String convenientName) {
		ConvenientName = convenientName;
	}
	public String getSpeedComposite() {
		return SpeedComposite;
	}
	public void setSpeedComposite(String speedComposite) {
		SpeedComposite = speedComposite;
	}
	public String getSpeedName() {
		return SpeedName;
	}
	public void setSpeedName(String speedName) {
		SpeedName = speedName;
	}
	public String getCleanComposite() {
		return CleanComposite;
	}
	public void setCleanComposite(String cleanComposite) {
		CleanComposite = cleanComposite;
	}
	public String getCleanName() {
		return CleanName;
	}
	public void setCleanName(String cleanName) {
		CleanName = cleanName;
	}
	public String getRecommendComposite() {
		return RecommendComposite;
	}
	public void setRecommendComposite(String recommendComposite) {
		RecommendComposite = recommendComposite;
	}
	public String getRecommendName() {
		return RecommendName;
	}
	public void setRecommendName(String recommendName) {
		RecommendName = recommendName;
	}
	public String getComposite() {
		return Composite;
	}
	public void setComposite(String composite) {
		Composite = composite;
	}
	public String getCompositeName() {
		return CompositeName;
	}
	public void setCompositeName(String compositeName) {
		CompositeName = compositeName;
	}
	/**
	 * Pairs with Composite above; declared last but read and written through the accessors just
	 * before it.
	 */
	private String CompositeName;
	@Override
	public String toString() {
		// Leaves out ServiceComposite, ServiceName and Content, so log lines from it won't show
		// those values.
		return "EvaluaREsBean [orderID=" + orderID + ", Created=" + Created
				+ ", ConvenientComposite=" + ConvenientComposite
				+ ", ConvenientName=" + ConvenientName + ", SpeedComposite="
				+ SpeedComposite + ", SpeedName=" + SpeedName
				+ ", CleanComposite=" + CleanComposite + ", CleanName="
				+ CleanName + ", RecommendComposite=" + RecommendComposite
				+ ", RecommendName=" + RecommendName + ", Composite="
				+ Composite + ", CompositeName=" + CompositeName + "]";
	}
	
	
}
