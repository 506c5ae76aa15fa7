/*
 * Runs HttpClient against a local StubServer whose hosts are registered through BaseHosts.
 * Configuration is pointed at the server's address and port before each test and cleared
 * afterwards. The tests check that an error status becomes an HttpException, and that a response
 * body can be read as text and then again as JSON.
 */
package weidu.mini.http;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.BaseHosts;
import stub.StubServer;
import weidu.mini.client.Configuration;

public class HttpClientTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = new StubServer();
		// Hosts must be registered before start so the first request finds them.
		BaseHosts.register(server);
		server.start();
		// The client's requests for the example host reach the local server through this host and
		// port setting.
		Configuration.changeProperty("127.0.0.1", "" + server.getPort(), "", "");
	}

	@After
	public void tearDown(){
		server.stop();
		// Clearing the setting keeps later tests from sending traffic to a server that is now
		// stopped.
		Configuration.changeProperty("", "", "", "");
	}

	@Test
	public void errorStatusThrows() throws Exception {
		try {
			new HttpClient().get("http://www.feedback-service.example/api/None.ashx");
			fail();
		} catch (HttpException e) {
			// The exception message begins with the HTTP status code.
			assertTrue(e.getMessage().startsWith("404"));
		}
	}

	@Test
	public void responseReadTwice() throws Exception {
		Response res = new HttpClient().get("http://www.feedback-service.example/api/GetFeedback.ashx?imsi=");
		assertTrue(res.asString().contains("夜间模式"));
		// The body was already read as a string, so this second read proves the response keeps its
		// content.
		assertEquals(1, res.asJSONArray().length());
	}
}
