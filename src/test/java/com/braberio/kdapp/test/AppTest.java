package com.braberio.kdapp.test;

import kdstub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the test classes share: the stub servers, and a host that the test's end closes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host;

	@Before
	public void startHost() {
		StubServers.start();
		host = new Host();
	}

	@After
	public void closeHost() {
		host.close();
	}
}
