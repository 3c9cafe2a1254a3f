/*
 * Wraps the server's bill-tracking, order and payment actions for the Android client. Each request
 * method posts the caller's udata string to one action under baseurl(). For tracking and order
 * calls, the method then turns the JSON reply into Bill, Bag, Track, Coupon, WebKv and NavEntity
 * beans. Every method except commitwebpay goes through the inherited httpinvoke, stores its
 * outcome in the inherited resultDesc field (replacing whatever an earlier call left there) and
 * returns that same object. Parsed results are spread over the data, data_two, data_three and
 * data_four slots, whose meaning differs per method. A parse failure rewrites the code to "106"
 * for JSONException or "107" for any other exception.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Keeps no state of its own: resultDesc, baseurl, httpinvoke and toemptyrn all come from the
 * superclass chain, so concurrent calls on one instance share the same resultDesc field.
 */
public class BillsListDao extends BaseDao {

    /**
     * Hands the Context to BaseDao; this class does not keep it itself.
     */
    public BillsListDao(Context con) {
        super(con);
    }

    /**
     * Fetches a bill list from phoneGTrackBills.action. On success, the reply's JSONObject in data
     * is replaced by a List of Bill beans, one per element of the data array and in array order;
     * an empty array yields an empty list. Only data is set here; the other slots are not touched.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ResultDesc trackBills(String udata) {
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGTrackBills.action", udata);

        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                // Rows are collected in a local list and stored by setData only after the whole
                // array parses, so on any exception data still holds the raw JSONObject while the
                // code becomes 106 or 107.
                List datas = new ArrayList();

                // list<Bill>
                obj.getString("data");
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(i);

                    String rec_at = order.getString("rec_at");
                    // A JSON null read with getString comes back as the text "null"; it is blanked
                    // here before the length check.
                    if ("null".equals(rec_at)) rec_at = "";
                    // Timestamps longer than 16 characters are cut to their first 16, e.g. a
                    // 19-character "yyyy-MM-dd HH:mm:ss" value keeps "yyyy-MM-dd HH:mm" and loses
                    // the seconds; shorter values, including "", pass unchanged.
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = order.getString("opt_at");
                    if ("null".equals(opt_at)) opt_at = "";
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);

                    // Jettison's getString throws JSONException when a key is absent, so a row
                    // missing any of these fields aborts the whole list with code 106.
                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String co_name = order.getString("co_name");
                    String piece = order.getString("piece");
                    String weight = order.getString("weight");
                    String fee_freight = order.getString("fee_freight");
                    String order_type = order.getString("order_type");
                    String opt_content = order.getString("opt_content");
                    String bill_status = order.getString("bill_status");
                    String accept_man = order.getString("accept_man");
                    String accept_man_phone = order.getString("accept_man_phone");
                    String accept_man_address = order.getString("accept_man_address");
                    String rem = KDCommon.getInstance().getStr(order.getString("rem"));
                    String weight_bill = order.getString("weight_bill");
                    String fee_bill = order.getString("fee_bill");
                    String bill_rem = order.getString("bill_rem");
                    String b_pay = order.getString("b_pay");
                    String b_pay_cust = order.getString("b_pay_cust");
                    // The value of b_web is discarded, though a missing key still raises
                    // JSONException; every bean gets B_web "0" below regardless of the server's
                    // value.
                    order.getString("b_web");
                    String imgname = "" + order.getString("imgname");
                    // 运费单位
                    String bfee_unit = "RMB";
                    // bfee_unit is optional: rows without the key keep the "RMB" default, while a
                    // present key is taken as is, including the text "null" for a JSON null.
                    if (order.has("bfee_unit")) {
                        bfee_unit = order.getString("bfee_unit");
                    }
                    // rem, the address and bill_rem go through the inherited toemptyrn, and the
                    // address is then passed to JsonRNT.kdDecode, so the decoder works on
                    // toemptyrn's output rather than the raw reply.
                    rem = this.toemptyrn(rem);
                    accept_man_address = this.toemptyrn(accept_man_address);
                    bill_rem = this.toemptyrn(bill_rem);
                    // rnt转换
                    accept_man_address = JsonRNT.getInstance().kdDecode(accept_man_address);

                    Bill bean = new Bill();
                    bean.setId(id);
                    bean.setK_no(k_no);
                    bean.setCc(cc);
                    bean.setCo_name(co_name);
                    bean.setPiece(piece);
                    bean.setWeight(weight);
                    bean.setFee_freight(fee_freight);
                    bean.setRec_at(rec_at);
                    bean.setOrder_type(order_type);
                    bean.setOpt_at(opt_at);
                    bean.setOpt_content(opt_content);
                    bean.setBill_status(bill_status);
                    bean.setAccept_man(accept_man);
                    bean.setAccept_man_phone(accept_man_phone);
                    bean.setAccept_man_address(accept_man_address);
                    bean.setRem(rem);
                    bean.setWeight_bill(weight_bill);
                    bean.setFee_bill(fee_bill);
                    bean.setBill_rem(bill_rem);
                    bean.setB_pay(b_pay);
                    bean.setB_pay_cust(b_pay_cust);
                    bean.setB_web("0");
                    bean.setImgname(imgname);
                    bean.setBfee_unit(bfee_unit);
                    // 添加数据
                    datas.add(bean);
                }

                resultDesc.setData(datas);

            } catch (JSONException e) {
                // JSONException is caught before the general Exception so parse faults are told
                // apart from other failures by code 106 versus 107; data is not cleared in either
                // case.
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        }

        return resultDesc;
    }

    /**
     * 轨迹查询_轨迹式
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public ResultDesc trackBillsOpt(String udata) {
        // Same request-and-parse flow as trackBills, against phoneGTrackBillsOpt.action. This
        // variant keeps the server's b_web, also fills B_sign and Cnt_f, and leaves Bfee_unit
        // unset. It additionally stores the data_kvs pairs as a Map in data_three.
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGTrackBillsOpt.action", udata);

        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                List datas = new ArrayList();
                // list<Bill>
                obj.getString("data");
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(i);

                    String rec_at = order.getString("rec_at");
                    if ("null".equals(rec_at)) rec_at = "";
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = order.getString("opt_at");
                    if ("null".equals(opt_at)) opt_at = "";
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);

                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String co_name = order.getString("co_name");
                    String piece = order.getString("piece");
                    String weight = order.getString("weight");
                    String fee_freight = order.getString("fee_freight");
                    String order_type = order.getString("order_type");
                    String opt_content = order.getString("opt_content");
                    String bill_status = order.getString("bill_status");
                    String accept_man = order.getString("accept_man");
                    String accept_man_phone = order.getString("accept_man_phone");
                    String accept_man_address = order.getString("accept_man_address");
                    String rem = order.getString("rem");
                    String weight_bill = order.getString("weight_bill");
                    String fee_bill = order.getString("fee_bill");
                    String bill_rem = order.getString("bill_rem");
                    String b_pay = order.getString("b_pay");
                    String b_pay_cust = order.getString("b_pay_cust");
                    String b_web = order.getString("b_web");
                    String imgname = "" + order.getString("imgname");
                    String b_sign = "" + order.getString("b_sign");
                    String cnt_f = "" + order.getString("cnt_f");

                    // rem is blanked when it is the text "null" before toemptyrn runs; the address
                    // and bill_rem get no such check.
                    if ("null".equals(rem)) rem = "";
                    rem = this.toemptyrn(rem);
                    accept_man_address = this.toemptyrn(accept_man_address);
                    bill_rem = this.toemptyrn(bill_rem);
                    // rnt转换
                    accept_man_address = JsonRNT.getInstance().kdDecode(accept_man_address);

                    Bill bean = new Bill();
                    bean.setId(id);
                    bean.setK_no(k_no);
                    bean.setCc(cc);
                    bean.setCo_name(co_name);
                    bean.setPiece(piece);
                    bean.setWeight(weight);
                    bean.setFee_freight(fee_freight);
                    bean.setRec_at(rec_at);
                    bean.setOrder_type(order_type);
                    bean.setOpt_at(opt_at);
                    bean.setOpt_content(opt_content);
                    bean.setBill_status(bill_status);
                    bean.setAccept_man(accept_man);
                    bean.setAccept_man_phone(accept_man_phone);
                    bean.setAccept_man_address(accept_man_address);
                    bean.setRem(rem);
                    bean.setWeight_bill(weight_bill);
                    bean.setFee_bill(fee_bill);
                    bean.setBill_rem(bill_rem);
                    bean.setB_pay(b_pay);
                    bean.setB_pay_cust(b_pay_cust);
                    bean.setB_sign(b_sign);
                    bean.setB_web(b_web);
                    bean.setImgname(imgname);
                    bean.setCnt_f(cnt_f);
                    // 添加数据
                    datas.add(bean);
                }

                // Map<key|value>
                Map map = new HashMap();
                // Each data_kvs element adds its k and v strings to a HashMap; when a key repeats,
                // the later value wins, e.g. two elements with k "a" and v "1" then "2" leave "a"
                // mapped to "2".
                for (int i = 0; i < obj.getJSONArray("data_kvs").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_kvs").get(i);

                    String k = order.getString("k");
                    String v = order.getString("v");
                    map.put(k, v);
                }

                // Both slots are set only after the bills and the key/value pairs all parse, so a
                // fault in data_kvs also leaves the bill list unstored.
                resultDesc.setData(datas);
                resultDesc.setData_three(map);

            } catch (JSONException e) {
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        }

        return resultDesc;
    }

    /**
     * Loads one bill's detail from phoneGTrackBillsDtl.action. data gets the Bill built from the
     * first element of data_main, or null when that array is empty. data_two gets a List of Bag
     * beans from data, and data_three gets a Map from data_kvs.
     */
    public ResultDesc trackOrderDtl(String udata) {
        resultDesc = new ResultDesc();

        resultDesc = httpinvoke(baseurl() + "phoneGTrackBillsDtl.action", udata);
        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                // 主运单
                Bill bean = null;
                if (obj.getJSONArray("data_main").length() > 0) {
                    // Only index 0 of data_main is read; any further elements are ignored.
                    JSONObject order = (JSONObject) obj.getJSONArray("data_main").get(0);

                    String rec_at = order.getString("rec_at");
                    // Unlike the list methods, rec_at and opt_at are not checked for the text
                    // "null" here, so a JSON null stays "null", which at four characters is below
                    // the 16-character cut.
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = order.getString("opt_at");
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);

                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String co_name = order.getString("co_name");
                    String piece = order.getString("piece");
                    String weight = order.getString("weight");
                    String fee_freight = order.getString("fee_freight");
                    String order_type = order.getString("order_type");
                    String opt_content = order.getString("opt_content");
                    String bill_status = order.getString("bill_status");
                    String accept_man = order.getString("accept_man");
                    String accept_man_phone = order.getString("accept_man_phone");
                    String accept_man_address = order.getString("accept_man_address");
                    String rem = order.getString("rem");
                    String weight_bill = order.getString("weight_bill");
                    String fee_bill = order.getString("fee_bill");
                    String bill_rem = order.getString("bill_rem");
                    String dest_name_src = order.getString("dest_name_src");
                    String pro = order.getString("pro");
                    // 支付方式
                    String b_pay = order.getString("b_pay");
                    String b_pay_cust = order.getString("b_pay_cust");

                    String imgname = order.getString("imgname");

                    // 运费单位
                    String bfee_unit = "RMB";
                    // Same optional rule as trackBills: an absent bfee_unit key leaves "RMB".
                    if (order.has("bfee_unit")) {
                        bfee_unit = order.getString("bfee_unit");
                    }

                    rem = this.toemptyrn(rem);
                    accept_man_address = this.toemptyrn(accept_man_address);
                    bill_rem = this.toemptyrn(bill_rem);
                    // rnt转换
                    accept_man_address = JsonRNT.getInstance().kdDecode(accept_man_address);

                    bean = new Bill();
                    bean.setId(id);
                    bean.setK_no(k_no);
                    bean.setCc(cc);
                    bean.setCo_name(co_name);
                    bean.setPiece(piece);
                    bean.setWeight(weight);
                    bean.setFee_freight(fee_freight);
                    bean.setRec_at(rec_at);
                    bean.setOrder_type(order_type);
                    bean.setOpt_at(opt_at);
                    bean.setOpt_content(opt_content);
                    bean.setBill_status(bill_status);
                    bean.setAccept_man(accept_man);
                    bean.setAccept_man_phone(accept_man_phone);
                    bean.setAccept_man_address(accept_man_address);
                    bean.setRem(rem);
                    bean.setWeight_bill(weight_bill);
                    bean.setFee_bill(fee_bill);
                    bean.setBill_rem(bill_rem);
                    bean.setDest_name_src(dest_name_src);
                    bean.setPro(pro);
                    bean.setB_pay(b_pay);
                    bean.setB_pay_cust(b_pay_cust);
                    bean.setImgname(imgname);
                    bean.setBfee_unit(bfee_unit);
                }

                // 子运单
                List datas = new ArrayList();
                // list<Bag>
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(i);

                    // comes_at follows the list rule: the text "null" becomes "" and longer values
                    // are cut to 16 characters.
                    String comes_at = order.getString("comes_at");
                    if ("null".equals(comes_at)) comes_at = "";
                    if (comes_at.length() > 16) comes_at = comes_at.substring(0, 16);
                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String cc_status = order.getString("cc_status");
                    String goods_type = order.getString("goods_type");
                    String traffic_co_name = order.getString("traffic_co_name");
                    String weight = order.getString("weight");
                    String rem = KDCommon.getInstance().getStr(order.getString("rem"));
                    String site_id = "";
                    String site_name = "";
                    // site_id and site_name are optional as a pair. Both stay "" without site_id;
                    // when site_id is present, site_name must be too, or getString throws and the
                    // call ends with code 106.
                    if (order.has("site_id")) {
                        site_id = order.getString("site_id");
                        site_name = order.getString("site_name"); // 站点名称
                    }

                    Bag bag = new Bag();
                    bag.setId(id);
                    bag.setK_no(k_no);
                    bag.setCc(cc);
                    bag.setCc_status(cc_status);
                    bag.setComes_at(comes_at);
                    bag.setGoods_type(goods_type);
                    bag.setTraffic_co_name(traffic_co_name);
                    bag.setWeight(weight);
                    bag.setRem(rem);
                    bag.setSite_id(site_id);
                    bag.setSite_name(site_name);
                    datas.add(bag);
                }

                // Map<key|value>
                Map map = new HashMap();
                for (int i = 0; i < obj.getJSONArray("data_kvs").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_kvs").get(i);

                    String k = order.getString("k");
                    String v = order.getString("v");
                    map.put(k, v);
                }

                // bean may still be null here, so data can be null even when no exception occurred
                // and the code is left as httpinvoke set it.
                resultDesc.setData(bean);
                resultDesc.setData_two(datas);
                resultDesc.setData_three(map);

            } catch (JSONException e) {
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        }

        return resultDesc;
    }

    /**
     * Submits an order to phoneGCommitOrder.action. On success, data holds the Bill from the first
     * element of data (or null when it is empty) and data_three holds the data_kvs map. When the
     * call fails with code "304", the reply's data_bag array is parsed into a List of Bag beans in
     * data_two instead, and data is left as the raw reply.
     */
    public ResultDesc commitorder(String udata) {
        resultDesc = new ResultDesc();

        resultDesc = httpinvoke(baseurl() + "phoneGCommitOrder.action", udata);
        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                // 主运单
                Bill bean = null;

                // Only the first element of data becomes the bill, and this bill carries no image,
                // unit or payment fields.
                if (obj.getJSONArray("data").length() > 0) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(0);
                    String rec_at = order.getString("rec_at");
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = order.getString("opt_at");
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);
                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String co_name = order.getString("co_name");
                    String piece = order.getString("piece");
                    String weight = order.getString("weight");
                    String fee_freight = order.getString("fee_freight");
                    String order_type = order.getString("order_type");
                    String opt_content = order.getString("opt_content");
                    String bill_status = order.getString("bill_status");
                    String accept_man = order.getString("accept_man");
                    String accept_man_phone = order.getString("accept_man_phone");
                    String accept_man_address = order.getString("accept_man_address");
                    String rem = order.getString("rem");
                    String weight_bill = order.getString("weight_bill");
                    String fee_bill = order.getString("fee_bill");
                    String bill_rem = order.getString("bill_rem");
                    String dest_name_src = order.getString("dest_name_src");
                    String pro = order.getString("pro");

                    rem = this.toemptyrn(rem);
                    accept_man_address = this.toemptyrn(accept_man_address);
                    bill_rem = this.toemptyrn(bill_rem);
                    // rnt转换
                    accept_man_address = JsonRNT.getInstance().kdDecode(accept_man_address);

                    bean = new Bill();
                    bean.setId(id);
                    bean.setK_no(k_no);
                    bean.setCc(cc);
                    bean.setCo_name(co_name);
                    bean.setPiece(piece);
                    bean.setWeight(weight);

                    // An empty freight is stored as "0.0": "" becomes "0.0" while "12.5" is kept,
                    // and the text "null" is not empty, so it passes through unchanged.
                    if (fee_freight == null) fee_freight = "";
                    if ("".equals(fee_freight)) fee_freight = "0.0";
                    bean.setFee_freight(fee_freight);

                    bean.setRec_at(rec_at);
                    bean.setOrder_type(order_type);
                    bean.setOpt_at(opt_at);
                    bean.setOpt_content(opt_content);
                    bean.setBill_status(bill_status);
                    bean.setAccept_man(accept_man);
                    bean.setAccept_man_phone(accept_man_phone);
                    bean.setAccept_man_address(accept_man_address);
                    bean.setRem(rem);
                    bean.setWeight_bill(weight_bill);
                    bean.setFee_bill(fee_bill);
                    bean.setBill_rem(bill_rem);
                    bean.setDest_name_src(dest_name_src);
                    bean.setPro(pro);
                }

                // Map<key|value>
                Map map = new HashMap();
                for (int i = 0; i < obj.getJSONArray("data_kvs").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_kvs").get(i);

                    String k = order.getString("k");
                    String v = order.getString("v");
                    map.put(k, v);
                }

                resultDesc.setData(bean);
                resultDesc.setData_three(map);
            } catch (JSONException e) {
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        } else {
            // This branch runs only when isSuccess is false, and the code goes through
            // KDCommon.getStr before the comparison; any other failure code returns resultDesc
            // exactly as httpinvoke built it.
            if ("304".equals(KDCommon.getInstance().getStr(resultDesc.getCode()))) {
                JSONObject obj = (JSONObject) resultDesc.getData();

                // The bag list is built outside the try but stored only after every data_bag
                // element parses.
                List datas = new ArrayList();
                try {
                    // list<Bag>
                    for (int i = 0; i < obj.getJSONArray("data_bag").length(); i++) {
                        JSONObject order = (JSONObject) obj.getJSONArray("data_bag").get(i);

                        String comes_at = order.getString("comes_at");
                        if ("null".equals(comes_at)) comes_at = "";
                        if (comes_at.length() > 16) comes_at = comes_at.substring(0, 16);
                        String id = order.getString("id");
                        String k_no = order.getString("k_no");
                        String cc = order.getString("cc");
                        String cc_status = order.getString("cc_status");
                        String goods_type = order.getString("goods_type");
                        String traffic_co_name = order.getString("traffic_co_name");
                        String weight = order.getString("weight");
                        String rem = KDCommon.getInstance().getStr(order.getString("rem"));
                        String b_cb = KDCommon.getInstance().getStr(order.getString("b_cb"), "0");
                        String imgname = "" + order.getString("imgname");
                        // replace strips each occurrence of the substring "null", so a JSON null
                        // read as "null" becomes an empty name.
                        imgname = imgname.replace("null", "");
                        // Here site_id and site_name are both required, unlike the optional pair
                        // in trackOrderDtl.
                        String site_id = order.getString("site_id");
                        String site_name = order.getString("site_name");
                        // Every bag starts unselected with b_sel 0.
                        Integer b_sel = 0;

                        Bag bag = new Bag();
                        bag.setId(id);
                        bag.setK_no(k_no);
                        bag.setCc(cc);
                        bag.setCc_status(cc_status);
                        bag.setComes_at(comes_at);
                        bag.setGoods_type(goods_type);
                        bag.setTraffic_co_name(traffic_co_name);
                        bag.setWeight(weight);
                        bag.setRem(rem);
                        bag.setSite_id(site_id);
                        bag.setSite_name(site_name);
                        bag.setB_cb(b_cb);
                        bag.setImgname(imgname);
                        bag.setB_sel(b_sel);
                        datas.add(bag);
                    }

                    // On this path only data_two is set; the code stays "304" unless parsing fails
                    // and it becomes 106 or 107.
                    resultDesc.setData_two(datas);
                } catch (JSONException e) {
                    resultDesc.setCode("106"); // 数据解析异常
                } catch (Exception e) {
                    resultDesc.setCode("107"); // ERROR异常
                }
            }
        }

        return resultDesc;
    }

    /**
     * Posts to phoneGCommitPay.action and returns httpinvoke's result as is, with no parsing of
     * the payload.
     */
    public ResultDesc commitpay(String udata) {
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGCommitPay.action", udata);
        return resultDesc;
    }

    /**
     * 预支付初始化 -- 获取必要参数、数据
     */
    public ResultDesc commitInitPay(String udata) {
        // The result from phoneGInitPay.action is returned exactly as httpinvoke built it; nothing
        // in the payload is parsed here.
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGInitPay.action", udata);
        return resultDesc;
    }

    /**
     * Skips httpinvoke and ResultDesc entirely. It posts udata as the single form field "udata"
     * with UTF-8 through HttpClientUtil.post and returns that call's String, without touching the
     * resultDesc field.
     */
    public String commitwebpay(String udata) {

        String url = baseurl() + "phoneGCommitWebPay.action";
        NameValuePair[] data = {
                new NameValuePair("udata", udata)
        };
        // In commons-httpclient, HttpException is a subclass of IOException, so it must be caught
        // first; both are only printed, after which the method falls through to return null.
        try {
            return HttpClientUtil.post(url, data, "UTF-8");
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so null is what callers see for a
        // failed post.
        return null;
    }

    /**
     * 网站在线支付成功
     */
    public ResultDesc commitpayed(String udata) {
        // Posts to phoneGPayed.action and returns httpinvoke's ResultDesc unchanged.
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGPayed.action", udata);
        return resultDesc;
    }

    /**
     * Fetches a bill's detail with its tracking history from phoneGTrackDtl.action. data gets the
     * Bill from the first data_main element, or null when it is empty. data_two gets a List of
     * Track beans, one per data element in order; data_three is not set here.
     */
    public ResultDesc trackDtl(String udata) {
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGTrackDtl.action", udata);
        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                // 主运单
                Bill bean = null;
                if (obj.getJSONArray("data_main").length() > 0) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_main").get(0);

                    String rec_at = order.getString("rec_at");
                    if (rec_at.length() > 16) rec_at = rec_at.substring(0, 16);
                    String opt_at = order.getString("opt_at");
                    if (opt_at.length() > 16) opt_at = opt_at.substring(0, 16);

                    String id = order.getString("id");
                    String k_no = order.getString("k_no");
                    String cc = order.getString("cc");
                    String co_name = order.getString("co_name");
                    String piece = order.getString("piece");
                    String weight = order.getString("weight");
                    String fee_freight = order.getString("fee_freight");
                    String order_type = order.getString("order_type");
                    String opt_content = order.getString("opt_content");
                    String bill_status = order.getString("bill_status");
                    String accept_man = order.getString("accept_man");
                    String accept_man_phone = order.getString("accept_man_phone");
                    String accept_man_address = order.getString("accept_man_address");
                    String rem = order.getString("rem");
                    String weight_bill = order.getString("weight_bill");
                    String fee_bill = order.getString("fee_bill");
                    String bill_rem = order.getString("bill_rem");
                    String dest_name_src = order.getString("dest_name_src");
                    String pro = order.getString("pro");
                    String imgname = order.getString("imgname");
                    // cnt_f defaults to "1" when the key is absent; a present value goes through
                    // KDCommon.getStr with "1" as its second argument.
                    String cnt_f = "1";
                    if (order.has("cnt_f")) {
                        cnt_f = KDCommon.getInstance().getStr(order.getString("cnt_f"), "1");
                    }

                    rem = this.toemptyrn(rem);
                    accept_man_address = this.toemptyrn(accept_man_address);
                    bill_rem = this.toemptyrn(bill_rem);
                    // rnt转换
                    accept_man_address = JsonRNT.getInstance().kdDecode(accept_man_address);

                    bean = new Bill();
                    bean.setId(id);
                    bean.setK_no(k_no);
                    bean.setCc(cc);
                    bean.setCo_name(co_name);
                    bean.setPiece(piece);
                    bean.setWeight(weight);
                    bean.setFee_freight(fee_freight);
                    bean.setRec_at(rec_at);
                    bean.setOrder_type(order_type);
                    bean.setOpt_at(opt_at);
                    bean.setOpt_content(opt_content);
                    bean.setBill_status(bill_status);
                    bean.setAccept_man(accept_man);
                    bean.setAccept_man_phone(accept_man_phone);
                    bean.setAccept_man_address(accept_man_address);
                    bean.setRem(rem);
                    bean.setWeight_bill(weight_bill);
                    bean.setFee_bill(fee_bill);
                    bean.setBill_rem(bill_rem);
                    bean.setDest_name_src(dest_name_src);
                    bean.setPro(pro);
                    bean.setImgname(imgname);
                    bean.setCnt_f(cnt_f);
                }

                // 轨迹
                List datas = new ArrayList();
                // list<Track>
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(i);

                    String time = order.getString("time");
                    // Track times keep up to 19 characters, so seconds survive: a 21-character
                    // value keeps its first 19 and a 19-character value is unchanged; there is no
                    // "null" blanking for time.
                    if (time.length() > 19) time = time.substring(0, 19);
                    String context = order.getString("context");

                    Track track = new Track();
                    // time and context map onto the Track's opt_at and opt_content, so tracks
                    // reuse the same field names as bills.
                    track.setOpt_at(time);
                    track.setOpt_content(context);
                    datas.add(track);
                }

                resultDesc.setData(bean);
                resultDesc.setData_two(datas);
            } catch (JSONException e) {
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        }

        return resultDesc;
    }

    /**
     * Fetches payment data from phoneGTrackDoWeb.action. data holds a List of Coupon beans, and
     * data_two holds a List of WebKv pairs; it is a list here, not a Map, so order and repeated
     * keys are kept. data_three holds a Bill with only the fee, coupon, score and rem fields, and
     * data_four holds a List of NavEntity payment channels.
     */
    @SuppressWarnings("rawtypes")
    public ResultDesc trackwebpay(String udata) {
        resultDesc = new ResultDesc();
        // 从网络获取数据
        resultDesc = httpinvoke(baseurl() + "phoneGTrackDoWeb.action", udata);
        if (resultDesc.isSuccess()) {
            JSONObject obj = (JSONObject) resultDesc.getData();

            try {
                // 运费
                Bill bean = null;
                bean = new Bill();
                // These fields come from the top level of the reply, not from an array; a missing
                // one aborts everything with code 106.
                bean.setFee_bill(obj.getString("fee_bill"));
                bean.setCoupon_id(obj.getString("coupon_id"));
                bean.setCoupon_money(obj.getString("coupon_money"));
                bean.setFee_last(obj.getString("fee_last"));
                bean.setI_score(obj.getString("i_score"));
                bean.setD_feescore(obj.getString("d_feescore"));
                bean.setRem(obj.getString("rem"));

                // 优惠券
                List datas = new ArrayList();
                // list<Coupon>
                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data").get(i);

                    String at_e = order.getString("at_e");
                    // Coupon end times at_e are cut to 16 characters, without the "null" blanking
                    // the bill lists use.
                    if (at_e.length() > 16) at_e = at_e.substring(0, 16);
                    String id = order.getString("id");
                    String money = order.getString("money");
                    String code = order.getString("code");
                    String tye = order.getString("tye");
                    String money_mini = order.getString("money_mini");

                    Coupon coupon = new Coupon();
                    coupon.setId(id);
                    coupon.setMoney(money);
                    coupon.setAt_e(at_e);
                    coupon.setCode(code);
                    coupon.setTye(tye);
                    coupon.setMoney_mini(money_mini);
                    datas.add(coupon);
                }

                // Map<key|value>
                List datas_two = new ArrayList();
                for (int i = 0; i < obj.getJSONArray("data_kvs").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_kvs").get(i);

                    String k = order.getString("k");
                    String v = order.getString("v");
                    WebKv kv = new WebKv();
                    kv.setK(k);
                    kv.setV(v);
                    datas_two.add(kv);
                }

                // 支付方式
                List datas_three = new ArrayList();
                for (int i = 0; i < obj.getJSONArray("data_channel").length(); i++) {
                    JSONObject order = (JSONObject) obj.getJSONArray("data_channel").get(i);

                    String id = order.getString("id");
                    String name = order.getString("name");
                    String name_s = order.getString("name_s");
                    String money_unit = order.getString("money_unit");
                    String rate = order.getString("rate");
                    String rem = order.getString("rem");
                    // seq is read and discarded, but its absence still throws and fails the whole
                    // call.
                    order.getString("seq");
                    String mount = order.getString("mount");

                    // The hint wraps amount and unit in corner brackets, e.g. mount "100" and
                    // money_unit "HKD" give "【100 HKD】".
                    String hint = "【" + mount + " " + money_unit + "】";

                    NavEntity navEntity = new NavEntity();
                    navEntity.setId(id);
                    navEntity.setName(name_s);
                    navEntity.setHint(hint);
                    // The channel name picks the icon key: "wechat" and "qfwechat" share "pay_wx",
                    // and any unlisted name falls back to "pay_shop", the same key as "shop".
                    // Nav_class below keeps the raw name, so channels sharing an icon stay
                    // distinguishable.
                    if ("paypal".equals(name)) {
                        navEntity.setImg_nav("pay_paypal");
                    } else if ("alipay".equals(name)) {
                        navEntity.setImg_nav("pay_zfb");
                    } else if ("qfzfb".equals(name)) {
                        navEntity.setImg_nav("pay_hkzfb");
                    } else if ("wechat".equals(name) || ("qfwechat".equals(name))) {
                        navEntity.setImg_nav("pay_wx");
                    } else if ("shop".equals(name)) {
                        navEntity.setImg_nav("pay_shop");
                    } else if ("daofu".equals(name)) {
                        navEntity.setImg_nav("pay_df");
                    } else {
                        navEntity.setImg_nav("pay_shop");
                    }
                    navEntity.setImg_hint("");
                    // 支付方式类别
                    navEntity.setNav_class(name);
                    // Every channel is put in group "0" and starts unselected.
                    navEntity.setNav_group("0");
                    navEntity.setB_sel(0);
                    // 备注
                    navEntity.setNav_rem(rem);
                    // The three spare remark slots carry money_unit, rate and mount in that order,
                    // with rem itself in Nav_rem.
                    navEntity.setNav_remone(money_unit);
                    navEntity.setNav_remtwo(rate);
                    navEntity.setNav_remthree(mount);

                    datas_three.add(navEntity);
                }

                // All four slots are filled only after every array parses; on an exception none of
                // them is set here, and data keeps the raw JSONObject.
                resultDesc.setData_four(datas_three);
                resultDesc.setData_three(bean);
                resultDesc.setData_two(datas_two);
                resultDesc.setData(datas);
            } catch (JSONException e) {
                resultDesc.setCode("106"); // 数据解析异常
            } catch (Exception e) {
                resultDesc.setCode("107"); // ERROR异常
            }
        }

        return resultDesc;
    }

}
