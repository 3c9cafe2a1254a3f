/*
 * Checks the parcel step of the ship flow: which of the user's parcels come preselected, the
 * one-site rule, select-all, the over-limit switch that writes a parcel's b_cb flag on the server,
 * and the extras handed to the carrier step. The hint reads chosen/all parcels and chosen/all
 * weight; the four parcels weigh 39.0 kg together, and the three at the first site 38.2 kg, so the
 * fourth weighs 0.8 kg.
 */
package com.fenrotro.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.kuaidiok.xinde88.R;

import org.junit.Test;

/** From the order list's 集运下单 to the parcels to ship. */
public class JiyunBagsSelActivityTest extends ShipFlowTestBase {

	@Test
	public void parcelsAtOneSiteAreChosenThenTheCarrierStepOpens() throws Exception {
		openParcels();
		// the user's parcels at the warehouse and in no order; those of the first site come chosen
		assertEquals(4, count("lv_pull2refresh"));
		assertTrue(texts(row("lv_pull2refresh", 3)).contains("ZT2026121004"));
		assertEquals("共3/4件包裹, 重量共: 38.2/39.0KG", text("txthint"));

		pick("ZT2026121004");
		// ZT2026121004 belongs to another site, so it is refused and the three chosen parcels stay
		// chosen.
		assertEquals("只能选择同一网点的包裹", toast());
		// With all of the site's parcels chosen, select-all unticks every one of them.
		run("click layout_check_bill");
		assertEquals("共0/4件包裹, 重量共: 0.0/39.0KG", text("txthint"));
		run("click btnCommit");
		assertEquals("请至少选择一件包裹", toast());
		assertTrue(top() instanceof JiyunBagsSelActivity);

		// select all takes only the parcels of one site
		run("click layout_check_bill");
		assertEquals("共3/4件包裹, 重量共: 38.2/39.0KG", text("txthint"));
		// a row's check box works as a tap on the row
		row("lv_pull2refresh", rowWith("JD2026120803")).findViewById(R.id.layout_check_bill).performClick();
		// Unticking the 35 kg parcel leaves 38.2 - 35.0 = 3.2 kg in two parcels.
		assertEquals("共2/4件包裹, 重量共: 3.2/39.0KG", text("txthint"));
		run("click btnCommit");
		assertTrue(top() instanceof JiyunCoSelActivity);
		assertEquals("2", extra("g_piece"));
		assertEquals("3.2", extra("g_weight"));
		// The two chosen parcel numbers reach the carrier step joined by "OK".
		assertEquals("YT2026120301OKSF2026120502", extra("g_ccs"));
		assertEquals("s1", extra("g_site_id"));
		assertEquals("0", extra("g_wmax"));
	}

	@Test
	public void aParcelWithNoSiteBeforeTheFirstSitedOneIsNotChosen() throws Exception {
		// With YT2026120301 given no site, the next sited parcel decides the site and YT2026120301
		// is left out; 38.2 - 37.0 shows it weighs 1.2 kg.
		bag("YT2026120301").addProperty("site_id", "");
		bag("YT2026120301").addProperty("site_name", "");
		openParcels();
		assertEquals("共2/4件包裹, 重量共: 37.0/39.0KG", text("txthint"));
	}

	@Test
	public void overLimitSwitchFlipsTheParcelsFlag() throws Exception {
		openParcels();
		int jd = rowWith("JD2026120803");
		row("lv_pull2refresh", jd).findViewById(R.id.layout_right_switch).performClick();
		// The flag is written by a server call, so its reply has to be handled on the main looper
		// before the store and the row are read.
		app.idle();
		assertEquals("1", bag("JD2026120803").get("b_cb").getAsString());
		ImageView sw = row("lv_pull2refresh", jd).findViewById(R.id.img_switch);
		assertEquals(R.drawable.switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());

		row("lv_pull2refresh", jd).findViewById(R.id.layout_right_switch).performClick();
		app.idle();
		assertEquals("0", bag("JD2026120803").get("b_cb").getAsString());
		sw = row("lv_pull2refresh", jd).findViewById(R.id.img_switch);
		assertEquals(R.drawable.switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchRepliesAndReloadRepliesEachReachTheirOwnStep() throws Exception {
		openParcels();
		row("lv_pull2refresh", rowWith("JD2026120803")).findViewById(R.id.layout_right_switch).performClick();
		((JiyunBagsSelActivity) top()).queryData(); // a pull-down reload, before the switch's reply is handled
		// Both replies are queued before either is handled; the switch must still show on and the
		// hint must still show the preselection, so neither reply may be handled as the other.
		repliesArrived();
		app.idle();
		ImageView sw = row("lv_pull2refresh", rowWith("JD2026120803")).findViewById(R.id.img_switch);
		assertEquals(R.drawable.switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
		assertEquals("共3/4件包裹, 重量共: 38.2/39.0KG", text("txthint"));
	}
}
