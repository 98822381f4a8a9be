/*
 * Holds one manual row from the list reply as five Strings, filled from the matching JSON keys in
 * MenualActivity; the list screen shows pm_name and passes pm_idx on when a row is opened.
 */
package kr.co.ralrarix.app.menual;

public class MenualItem {
	private String pm_idx;
	private String pm_maker;
	private String pm_type;
	private String pm_name;
	private String pm_registdate;
	
	public String getPm_idx() {
		return pm_idx;
	}
	public void setPm_idx(String pm_idx) {
		this.pm_idx = pm_idx;
	}
	public String getPm_maker() {
		return pm_maker;
	}
	public void setPm_maker(String pm_maker) {
		this.pm_maker = pm_maker;
	}
	public String getPm_type() {
		return pm_type;
	}
	public void setPm_type(String pm_type) {
		this.pm_type = pm_type;
	}
	public String getPm_name() {
		return pm_name;
	}
	public void setPm_name(String pm_name) {
		this.pm_name = pm_name;
	}
	public String getPm_registdate() {
		return pm_registdate;
	}
	public void setPm_registdate(String pm_registdate) {
		this.pm_registdate = pm_registdate;
	}
	
	
}
