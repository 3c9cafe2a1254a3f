/*
 * Runs the shared add-and-rename flow on the receiver address book, whose row titles have no tail.
 * It then reads u1002's first page of the local database through ReceiverAddrLocalDao, once after
 * the rename and once after the only row is deleted.
 */
package com.fenrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.fenrotro.db.dao.ReceiverAddrLocalDao;
import com.fenrotro.db.entity.ReceiverAddr;

import java.util.List;

import org.junit.Test;

/** My app → receiver address book. */
public class ReceiverListActivityTest extends MenuTestBase {

	private List<ReceiverAddr> stored() throws Exception {
		return new ReceiverAddrLocalDao(top()).get(lisisPage());
	}

	@Test
	public void receiverIsAddedEditedAndDeleted() throws Exception {
		addAndRename("receipientAddress", "");
		assertEquals("王大明", stored().get(0).getReceiver());
		deleteTheOnlyAddress();
		assertTrue(stored().isEmpty());
		// the last delete leaves delete mode and hides the delete button
		assertNull(view("btn_delete"));
		assertTrue(ReceiverListActivity.btn_falg);
	}
}
