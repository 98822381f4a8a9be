/*
 * Holds one record as plain String fields, each reached through a matching getter and setter, with
 * no logic, validation or conversion in between. Every field starts as null and stays null until
 * its setter is called, so any getter may return null. Dates, times, amounts and counts are all
 * kept as text, so a caller that compares, sorts or adds them must parse them first and handle
 * text that does not parse.
 */
package kr.co.ralrarix.app.main;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled one
 * setter at a time; nothing ties the fields together, and setting one never changes another.
 */
public class MainItem {
	private String or_desorption;
	private String or_carmaker;	
	private String or_orddate;
	/**
	 * The order time is split into two separate strings, hour and minute, so a full time has to be
	 * put together from both getters; renaming either field's accessors changes the method names
	 * every caller depends on.
	 */
	private String or_ordtime_hour;
	private String or_ordtime_minite;
	private String or_workdate;
	private String or_workmemo;
	private String or_imported;
	private String or_rvsuvinstall;
	
	private String or_maker;	
	private String or_transfer;
	private String or_carmodel;
	private String or_carfuel;
	private String or_username;
	private String or_hp;
	/**
	 * The address is kept in two parts with no rule linking them, so either may be set without the
	 * other.
	 */
	private String or_address1;
	private String or_address2;	
	private String or_grname;
	/**
	 * Pay values are Strings, so an amount such as "15000" must be parsed before any arithmetic,
	 * and an empty or non-numeric value will not parse.
	 */
	private String or_groupPay;
	private String or_comPay;	
	private String or_registdate;	
	private String or_type;
	private String or_workType;
	private String or_state;
	private String or_payType;
	private String or_manager;
	private String or_memo;
	private String or_ordernum;
	private String or_idx;
	private String or_chanel;
	private String or_name;
	private String or_payment;	
	/**
	 * These four counts are Strings as well and are independent of the other fields; a value such
	 * as "3" must be turned into a number before use, and null means it was never set.
	 */
	private String mainNum;
	private String ingNum;
	private String finishNum;
	private String cancelNum;
	private String or_sell;
	private String or_sellorder;
	
	/**
	 * Each accessor is a plain pass-through: a getter returns exactly what the last setter stored,
	 * including null or an empty string, with no trimming or copying.
	 */
	public String getOr_workdate() {
		return or_workdate;
	}
	public void setOr_workdate(String or_workdate) {
		this.or_workdate = or_workdate;
	}
	public String getOr_desorption() {
		return or_desorption;
	}
	public void setOr_desorption(String or_desorption) {
		this.or_desorption = or_desorption;
	}
	public String getOr_rvsuvinstall() {
		return or_rvsuvinstall;
	}
	public void setOr_rvsuvinstall(String or_rvsuvinstall) {
		this.or_rvsuvinstall = or_rvsuvinstall;
	}
	public String getOr_imported() {
		return or_imported;
	}
	public void setOr_imported(String or_imported) {
		this.or_imported = or_imported;
	}
	public String getOr_workmemo() {
		return or_workmemo;
	}
	public void setOr_workmemo(String or_workmemo) {
		this.or_workmemo = or_workmemo;
	}
	public String getOr_chanel() {
		return or_chanel;
	}
	public void setOr_chanel(String or_chanel) {
		this.or_chanel = or_chanel;
	}
	public String getOr_idx() {
		return or_idx;
	}
	public void setOr_idx(String or_idx) {
		this.or_idx = or_idx;
	}
	public String getOr_ordernum() {
		return or_ordernum;
	}
	public void setOr_ordernum(String or_ordernum) {
		this.or_ordernum = or_ordernum;
	}
	public String getOr_maker() {
		return or_maker;
	}
	public void setOr_maker(String or_maker) {
		this.or_maker = or_maker;
	}
	public String getOr_type() {
		return or_type;
	}
	public void setOr_type(String or_type) {
		this.or_type = or_type;
	}
	public String getOr_name() {
		return or_name;
	}
	public void setOr_name(String or_name) {
		this.or_name = or_name;
	}
	public String getOr_orddate() {
		return or_orddate;
	}
	public void setOr_orddate(String or_orddate) {
		this.or_orddate = or_orddate;
	}
	public String getOr_ordtime_hour() {
		return or_ordtime_hour;
	}
	public void setOr_ordtime_hour(String or_ordtime_hour) {
		this.or_ordtime_hour = or_ordtime_hour;
	}
	public String getOr_ordtime_minite() {
		return or_ordtime_minite;
	}
	public void setOr_ordtime_minite(String or_ordtime_minite) {
		this.or_ordtime_minite = or_ordtime_minite;
	}
	public String getOr_username() {
		return or_username;
	}
	public void setOr_username(String or_username) {
		this.or_username = or_username;
	}
	public String getOr_carmaker() {
		return or_carmaker;
	}
	public void setOr_carmaker(String or_carmaker) {
		this.or_carmaker = or_carmaker;
	}
	public String getOr_carmodel() {
		return or_carmodel;
	}
	public void setOr_carmodel(String or_carmodel) {
		this.or_carmodel = or_carmodel;
	}
	public String getOr_grname() {
		return or_grname;
	}
	public void setOr_grname(String or_grname) {
		this.or_grname = or_grname;
	}
	public String getOr_groupPay() {
		return or_groupPay;
	}
	public void setOr_groupPay(String or_groupPay) {
		this.or_groupPay = or_groupPay;
	}
	public String getOr_comPay() {
		return or_comPay;
	}
	public void setOr_comPay(String or_comPay) {
		this.or_comPay = or_comPay;
	}
	public String getOr_hp() {
		return or_hp;
	}
	public void setOr_hp(String or_hp) {
		this.or_hp = or_hp;
	}
	public String getOr_registdate() {
		return or_registdate;
	}
	public void setOr_registdate(String or_registdate) {
		this.or_registdate = or_registdate;
	}
	public String getOr_address1() {
		return or_address1;
	}
	public void setOr_address1(String or_address1) {
		this.or_address1 = or_address1;
	}
	public String getOr_address2() {
		return or_address2;
	}
	public void setOr_address2(String or_address2) {
		this.or_address2 = or_address2;
	}
	public String getOr_workType() {
		return or_workType;
	}
	public void setOr_workType(String or_workType) {
		this.or_workType = or_workType;
	}
	public String getOr_state() {
		return or_state;
	}
	public void setOr_state(String or_state) {
		this.or_state = or_state;
	}
	public String getOr_payType() {
		return or_payType;
	}
	public void setOr_payType(String or_payType) {
		this.or_payType = or_payType;
	}
	public String getOr_payment() {
		return or_payment;
	}
	public void setOr_payment(String or_payment) {
		this.or_payment = or_payment;
	}
	public String getOr_memo() {
		return or_memo;
	}
	public void setOr_memo(String or_memo) {
		this.or_memo = or_memo;
	}
	public String getMainNum() {
		return mainNum;
	}
	public void setMainNum(String mainNum) {
		this.mainNum = mainNum;
	}
	public String getIngNum() {
		return ingNum;
	}
	public void setIngNum(String ingNum) {
		this.ingNum = ingNum;
	}
	public String getFinishNum() {
		return finishNum;
	}
	public void setFinishNum(String finishNum) {
		this.finishNum = finishNum;
	}
	public String getCancelNum() {
		return cancelNum;
	}
	public void setCancelNum(String cancelNum) {
		this.cancelNum = cancelNum;
	}
	/**
	 * The matching setter, setOr_sell, sits further down after getOr_manager; member order has no
	 * effect on behavior.
	 */
	public String getOr_sell() {
		return or_sell;
	}	
	public String getOr_sellorder() {
		return or_sellorder;
	}
	public void setOr_sellorder(String or_sellorder) {
		this.or_sellorder = or_sellorder;
	}
	public String getOr_carfuel() {
		return or_carfuel;
	}
	public void setOr_carfuel(String or_carfuel) {
		this.or_carfuel = or_carfuel;
	}
	public String getOr_manager() {
		return or_manager;
	}
	public void setOr_manager(String or_manager) {
		this.or_manager = or_manager;
	}
	public void setOr_sell(String or_sell) {
		this.or_sell = or_sell;
	}
	public String getOr_transfer() {
		return or_transfer;
	}
	public void setOr_transfer(String or_transfer) {
		this.or_transfer = or_transfer;
	}
}
