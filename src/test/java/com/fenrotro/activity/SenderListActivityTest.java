/*
 * Runs the shared add-and-rename flow on the sender address book, whose row titles end with two
 * spaces and the phone. Through SenderAddrLocalDao it checks that u1002's stored sender was
 * renamed, and that the first page is empty after the deletion.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrotro.db.dao.SenderAddrLocalDao;
import com.fenrotro.db.entity.SenderAddr;

import java.util.List;

import org.junit.Test;

/** My app → sender address book. */
public class SenderListActivityTest extends MenuTestBase {

	private List<SenderAddr> stored() throws Exception {
		return new SenderAddrLocalDao(top()).get(lisisPage());
	}

	@Test
	public void senderIsAddedEditedAndDeleted() throws Exception {
		addAndRename("senderAddress", "  13811112222");
		assertEquals("王大明", stored().get(0).getSender());
		deleteTheOnlyAddress();
		assertTrue(stored().isEmpty());
	}
}
