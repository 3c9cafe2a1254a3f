/*
 * Immutable row offset and page size for a "limit ?,?" query; zero-based page n of size s starts
 * at n*s, e.g. page 2 of 20 rows gives start 40.
 */
package com.fenrotro.bean;

/**
 * 分页参数：start 为起始行（从 0 开始），numPerPage 为每页行数，用于 "limit ?,?"。
 */
public class Page {

	private int start;
	private int numPerPage;

	public Page(int start, int numPerPage) {
		this.start = start;
		this.numPerPage = numPerPage;
	}

	public int getStart() {
		return start;
	}

	public int getNumPerPage() {
		return numPerPage;
	}
}
