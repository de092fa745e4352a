/*
 * Runs GetDataByNetWorkDao's two GET calls and its form POST against a local GameServers instance.
 * Each call returns the response body as bytes, and gives null when the path answers not found.
 */
package com.selvazo.cardgame.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import servers.GameServers;

/** GetDataByNetWorkDao's GET and POST against a local server. */
public class GetDataByNetWorkDaoTest {
	private final GameServers servers;
	private final GetDataByNetWorkDao dao = new GetDataByNetWorkDao();

	public GetDataByNetWorkDaoTest() throws Exception {
		// JUnit makes a new test object for each test method, so every test gets its own server,
		// which stopServers stops again.
		servers = new GameServers();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	@Test
	public void requestsReturnTheBody() {
		servers.pushFile = "{\"result\":{}}";
		assertEquals(servers.pushFile, new String(dao.getKeyURLContent(servers.url(GameServers.PUSH))));
		assertEquals(servers.pushFile, new String(dao.getURLContent(servers.url(GameServers.PUSH))));
		assertEquals("{\"result\":\"ok\"}", new String(dao.postData(servers.url(GameServers.LOG), "a=1&b=2")));
		// The posted form body reaches the server's log as a map, so field b reads back as 2.
		assertEquals("2", servers.logs.get(0).get("b"));
	}

	@Test
	public void notFoundGivesNull() {
		assertNull(dao.getKeyURLContent(servers.url(GameServers.PUSH)));
		assertNull(dao.getURLContent(servers.url(GameServers.PUSH)));
		assertNull(dao.postData(servers.url("/none"), "a=1"));
	}
}
