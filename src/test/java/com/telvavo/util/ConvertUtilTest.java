package com.telvavo.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConvertUtilTest {
	private static final String ONE = "<Result><Code>0</Code><Name>kim</Name></Result>";
	private static final String LIST = "<List><Item><A>1</A><B>x</B></Item><Item><A>2</A><B>y</B></Item></List>";

	private final ConvertUtil util = new ConvertUtil();
	private final ByteArrayOutputStream record = new ByteArrayOutputStream();

	/** A 10-byte space-padded name, the value's length and the value. */
	private void item(String name, byte[] value) {
		record.writeBytes(String.format("%-10s", name).getBytes(StandardCharsets.US_ASCII));
		record.write(value.length);
		record.writeBytes(value);
	}

	private static byte[] le(int size, long value) {
		ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value);
		byte[] out = new byte[size];
		System.arraycopy(b.array(), 0, out, 0, size);
		return out;
	}

	private static byte[] eucKr(String s) {
		return s.getBytes(Charset.forName("EUC-KR"));
	}

	@Test
	public void xmlRecordsAndListsBecomeMaps() throws Exception {
		assertEquals(Map.of("Code", "0", "Name", "kim"), util.DomParse(ONE, "Result"));
		assertEquals(Map.of("A", "1,2", "B", "x,y"), util.DomParseArr(LIST, "List", "Item"));
		assertEquals(Map.of("A", "1,2", "B", "x,y"), util.DomParseArr(LIST.replace("List>", "ArrayOfupmaxPOIData>")
				.replace("Item>", "upmaxPOIData>")));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getQuery().endsWith("one") ? ONE : LIST).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String addr = "http://127.0.0.1:" + server.getAddress().getPort() + "/api?q=";
			assertEquals(Map.of("Code", "0", "Name", "kim"), util.DownloadAPIData(addr, "one", "1", "Result", null));
			assertEquals(Map.of("A", "1,2", "B", "x,y"), util.DownloadAPIData(addr, "list", "2", "List", "Item"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void byteRecordBecomesMap() {
		record.writeBytes(new byte[] { 'H', 'E', 'A', 'D', 0, 0, 0, 0, 2, 2 });
		item("ID", le(4, 258));
		item("ADDRESS", eucKr("서울시"));
		item("FLAG", le(1, -3));
		item("TIME", le(8, 1234567890123L));
		assertEquals(Map.of("ID", "258", "ADDRESS", "서울시", "FLAG", "-3", "TIME", "1234567890123"),
				util.ConvertData(record.toByteArray()));
	}

	@Test
	public void byteRecordListJoinsLaterBlocksUnderHeader() {
		// Header block of one item, then two blocks that each start with their own item count.
		record.writeBytes(new byte[] { 'H', 'E', 'A', 'D', 0, 0, 0, 0, 3, 1 });
		item("TOTAL", le(2, 2));
		record.write(2);
		item("USERNM", eucKr("홍길동"));
		item("SCORE", le(4, 10));
		record.write(2);
		item("USERNM", eucKr("김철수"));
		item("SCORE", le(4, 20));
		assertEquals(Map.of("TOTAL", "2", "USERNM", "홍길동,김철수", "SCORE", "10,20"),
				util.ConvertDataArr(record.toByteArray()));
	}
}
