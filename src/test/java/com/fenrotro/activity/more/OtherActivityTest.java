package com.fenrotro.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;

public class OtherActivityTest extends MoreTestBase {

	@Test
	public void moreListsTheEntriesItsRowNames() throws Exception {
		// b_googleplay is "0" in this build: the row's hint names 运费计算、最新消息、版本更新; 体积计算 shows in every build
		assertEquals("运费计算、最新消息、版本更新", openMore());
		assertTrue(view("shap_calcfee").isShown() && view("shap_news").isShown() && view("shap_update").isShown());
		assertTrue(view("shap_feeback").isShown() && view("shap_calcw_v").isShown());
	}

	@Test
	public void versionCheckOffersTheNewerVersionOrSaysItIsTheLatest() throws Exception {
		openMore();
		run("click shap_update");
		assertTrue(app.waitFor(() -> dialog() != null && dialog().isShowing(), 5000));
		assertEquals("发现新版本 1.1\r\n更新内容：1.新增运费计算 2.修复已知问题",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		run("ok");

		// the stand-in's highest version is now the installed one (versionCode 10)
		JsonArray list = server.store().company().getAsJsonObject("versions").getAsJsonArray("list");
		list.remove(1);
		run("click shap_update");
		assertTrue(app.waitFor(() -> "你当前已经是最新版本(10)".equals(toast()), 5000));
	}
}
