package com.welrimex.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.welverix.mindicator.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.welverix.mindicator.AppTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ConnectionUtilTest {

	/**
	 * Big enough that a download is reported in more than one step, which the cancel check relies
	 * on.
	 */
	static final byte[] BIG = new byte[200000];

	@BeforeClass
	public static void server() {
		StubServer.start();
		// Method, parameters and the X-Test header come back in one line, so one string checks all
		// three.
		StubServer.route("/echo", ex -> StubServer.send(ex, 200, "text/plain",
				ex.getRequestMethod() + " " + StubServer.params(ex) + " " + ex.getRequestHeaders().getFirst("X-Test")));
		StubServer.route("/big", ex -> StubServer.send(ex, 200, "application/octet-stream", BIG));
	}

	@Test
	public void getAndPostCarryParametersAndHeaders() throws Exception {
		ParameterSet ps = new ParameterSet();
		// The space and "&" must survive encoding and decoding.
		ps.add("q", "Dadar & Thane");
		HeaderSet hs = new HeaderSet();
		hs.add("X-Test", "yes");
		assertEquals("GET {q=Dadar & Thane} yes",
				ConnectionUtil.getHttpGetRequestResultInString("https://server.example/echo?", ps, hs));
		// Without headers, X-Test is absent and echoes as null.
		assertEquals("POST {q=Dadar & Thane} null",
				ConnectionUtil.getHttpPostRequestResultInString("http://server.example/echo", ps, null));
	}

	@Test
	public void downloadReportsProgressAndStopsWhenCancelled() throws Exception {
		final List<Integer> progress = new ArrayList<Integer>();
		WelverixNetworkData whole = ConnectionUtil.getHttpGetRequestResult("http://server.example/big", null, null,
				new ConnectionProgressListener() {
					public boolean isCancelled() {
						return false;
					}

					public void onDownloadProgress(int downloaded, int total) {
						// The total is the full length from the start.
						assertEquals(BIG.length, total);
						progress.add(downloaded);
					}
				});
		assertArrayEquals(BIG, whole.data);
		// The last report covers the whole body.
		assertEquals(BIG.length, (int) progress.get(progress.size() - 1));

		WelverixNetworkData cancelled = ConnectionUtil.getHttpGetRequestResult("http://server.example/big", null, null,
				new ConnectionProgressListener() {
					int calls;

					public boolean isCancelled() {
						// Cancels after the first progress call; the result is a partial body, not
						// an exception.
						return calls > 0;
					}

					public void onDownloadProgress(int downloaded, int total) {
						calls++;
					}
				});
		assertTrue(cancelled.data.length < BIG.length);
	}

	@Test
	public void anErrorAnswerThrows() {
		try {
			ConnectionUtil.getHttpGetRequestResultInString("http://server.example/no-such-page", null, null);
			fail();
		} catch (IOException e) {
			// An error status becomes an IOException that names the code.
			assertTrue(e.getMessage().contains("404"));
		}
	}
}
