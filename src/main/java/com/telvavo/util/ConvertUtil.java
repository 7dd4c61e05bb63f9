/*
 * Turns server responses into flat string maps and converts numbers to and from byte arrays.
 * DownloadAPIData fetches a body over HTTP and hands it to DomParse or DomParseArr, which read the
 * child elements of a named XML element into name-to-text entries, joining repeated names with
 * commas in the list form. ConvertData and ConvertDataArr walk a binary record of named,
 * length-prefixed items and use the ByteTo* helpers to read little-endian numbers; the *ToByte
 * helpers produce the same byte order. No instance state is kept, so each method can be called on
 * its own, and the XML methods return a partly filled or empty map on failure instead of throwing.
 */
package com.telvavo.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ConvertUtil {
	
	/**
	 * Builds the request URL by appending Param, URL-encoded as UTF-8, to addr, so addr must
	 * already end where the value belongs (for example with "?q="). A non-200 status or any
	 * exception during the request leaves the body empty, and the parser then returns an empty
	 * map. strType "1" selects the single-record parse of Node1; any other value, null included,
	 * selects the record-list parse with Node2 as the record element.
	 */
	public HashMap DownloadAPIData(String addr, String Param, String strType, String Node1, String Node2){
		HashMap map = new HashMap();		
		StringBuilder html = new StringBuilder();	
    	try {
    		URL url = new URL(addr + URLEncoder.encode(Param,"UTF-8"));
    		
    		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    		if(conn!=null){
    			// Both timeouts are 10 seconds, so a stalled server ends in a caught exception and
    			// an empty result.
    			conn.setConnectTimeout(10000);
    			conn.setReadTimeout(10000);
    			conn.setUseCaches(false);
    			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
    				// The body is read as UTF-8, as it is parsed later.
    				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
    				for(;;){
    					String line = br.readLine();
    					if(line == null)break;
    					// readLine drops line terminators, so each line gets a newline back and
    					// text that spans lines keeps its breaks.
    					html.append(line + '\n');
    				}
    				br.close();
    			}
    			
    			conn.disconnect();
    		}
    	}catch (Exception e){
    		
    	}
    	
    	if("1".equals(strType)){
    		map = DomParse(html.toString(), Node1);
    	}else{
    		map = DomParseArr(html.toString(), Node1, Node2);
    	}
    	
    	return map;
	}
	
	/**
	 * Finds the first element named Node1 and stores each of its child nodes as name mapped to the
	 * value of that child's first node, so <r><id>7</id></r> with Node1 "r" gives {id=7}. A
	 * repeated child name keeps the last value. If Node1 is absent, or a child has no first node
	 * (as with a whitespace text node between elements), the exception is caught and the pairs
	 * read before it are returned.
	 */
	public HashMap DomParse(String xml, String Node1){
		HashMap map = new HashMap();
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			try{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch (ParserConfigurationException e){
				// parser does not know this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
							
			// The string is encoded as UTF-8 for the parser, matching how DownloadAPIData decoded
			// the body.
			InputStream istream = new ByteArrayInputStream(xml.getBytes("utf-8"));			
			Document doc = builder.parse(istream);
						
			NodeList fields = doc.getElementsByTagName(Node1).item(0).getChildNodes();
			int countList = fields.getLength();
						
			for(int i=0; i<countList; i++){					
				String ItemName = fields.item(i).getNodeName().toString();
				String ItemValue = fields.item(i).getFirstChild().getNodeValue().toString();
						
				map.put(ItemName, ItemValue);
			}
		}catch (Exception e){
			
		}  
		
		return map;
	}
	
	/**
	 * Collects the fields of a list of records into one map, joining values of the same field name
	 * with commas: two Node2 records holding <n>A</n> and <n>B</n> give {n=A,B}. z runs up to the
	 * number of child nodes of the first Node1 element, and record z is the z-th Node2 element
	 * anywhere in the document. An exception stops the walk and returns what was joined so far.
	 */
	public HashMap DomParseArr(String xml, String Node1, String Node2){
		HashMap map = new HashMap();
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			try{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch (ParserConfigurationException e){
				// parser does not know this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			InputStream istream = new ByteArrayInputStream(xml.getBytes("utf-8"));			
			Document doc = builder.parse(istream);
			
			NodeList arr = doc.getElementsByTagName(Node1);
			NodeList listChildren = arr.item(0).getChildNodes();
			
			int countListArr = listChildren.getLength();
			
			if(countListArr > 0){
				for(int z=0 ; z<countListArr ; z++){
					
					NodeList records = doc.getElementsByTagName(Node2);
					NodeList fields = records.item(z).getChildNodes();
			
					int countList = fields.getLength();
			
					for(int i=0; i<countList; i++){
					
						String ItemName = fields.item(i).getNodeName().toString();
						String ItemValue = fields.item(i).getFirstChild().getNodeValue().toString();
					
						// Parts are appended in the order records are visited, so the
						// comma-separated values follow record order.
						if(map.containsKey(ItemName)){
							String ItemTempValue = map.get(ItemName).toString();
							map.remove(ItemName);
							ItemTempValue += "," + ItemValue;
							map.put(ItemName, ItemTempValue);
						}else{
							map.put(ItemName, ItemValue);
						}
					}	
				}
			}
			
		}catch (Exception e){
			
		}
		
		return map;
	}
	
	/**
	 * Same walk as the three-argument DomParseArr, with the list element fixed to
	 * ArrayOfupmaxPOIData and each record element to upmaxPOIData.
	 */
	public HashMap DomParseArr(String xml){
		HashMap map = new HashMap();
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities are resolved
			try{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch (ParserConfigurationException e){
				// parser does not know this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			InputStream istream = new ByteArrayInputStream(xml.getBytes("utf-8"));			
			Document doc = builder.parse(istream);
			
			NodeList arr = doc.getElementsByTagName("ArrayOfupmaxPOIData");
			NodeList listChildren = arr.item(0).getChildNodes();
			
			int countListArr = listChildren.getLength();
			
			for(int z=0 ; z<countListArr ; z++){
					
				NodeList upmaxPOIData = doc.getElementsByTagName("upmaxPOIData");					
				NodeList fields = upmaxPOIData.item(z).getChildNodes();
		
				int countList = fields.getLength();
		
				for(int i=0; i<countList; i++){
				
					String ItemName = fields.item(i).getNodeName().toString();
					String ItemValue = fields.item(i).getFirstChild().getNodeValue().toString();
				
					if(map.containsKey(ItemName)){
						String ItemTempValue = map.get(ItemName).toString();
						map.remove(ItemName);
						ItemTempValue += "," + ItemValue;
						map.put(ItemName, ItemTempValue);
					}else{
						map.put(ItemName, ItemValue);
					}
				}	
			}
			
		}catch (Exception e){
			
		}
		
		return map;
	}
	
	/**
	 * Reads a binary record: bytes 0 to 7 are skipped, byte 8 is the block count, byte 9 the item
	 * count per block, and items follow from index 10. Each item is a 10-byte name, trimmed (trim
	 * drops spaces and NUL bytes), a 1-byte value length, then the value. Lengths 1, 2, 4 and 8
	 * are read as little-endian signed numbers; other lengths are text, EUC-KR for ADDRESS and the
	 * platform charset otherwise. A same-named item in a later block overwrites the earlier value.
	 */
	public HashMap ConvertData(byte[] Bytes){
		HashMap map = new HashMap();
		
		ConvertUtil helper = new ConvertUtil();
		
		// Counts are signed bytes, so a stored value above 127 reads as negative and the loops run
		// zero times.
		int blockCount = Bytes[8];
		int itemCount = Bytes[9];
		
		String itemValue = null;
		
		int nIndex = 10;
		
		for(int i=0 ; i<blockCount ; i++){
			for(int j=0 ; j<itemCount ; j++){
				
				byte[] itemTypeByte = new byte[10];
				
				for(int k=0 ; k<10 ; k++){
					itemTypeByte[k] = Bytes[nIndex + k];
				}
				
				String itemType = helper.ByteToString(itemTypeByte);
				itemType = itemType.trim();
				
				// Worked example: the first item's name spans 10 to 19, its length sits at 20 and
				// its value starts at 21; with length 4 the next item starts at 25.
				nIndex = nIndex + 10;
				
				// A length byte above 127 is negative here, and new byte[itemLen] then throws
				// NegativeArraySizeException, which this method does not catch.
				int itemLen = Bytes[nIndex];
				nIndex = nIndex + 1;
				
				byte[] itemValueByte = new byte[itemLen];
				
				for(int l=0 ; l<itemLen ; l++){
					itemValueByte[l] = Bytes[nIndex + l];
				}
				
				if(itemLen == 1){
					// A single byte is signed, so 0xFF gives "-1".
					itemValue = Integer.toString(itemValueByte[0]);
				}else if(itemLen == 2){
					itemValue = Short.toString(helper.ByteToShort(itemValueByte));
				}else if(itemLen == 4){
					itemValue = Integer.toString(helper.ByteToInt(itemValueByte));					
				}else if(itemLen == 8){
					itemValue = Long.toString(helper.ByteToLong(itemValueByte));
				}else{
					if(itemType.equals("ADDRESS")){
						try{
							itemValue = new String(itemValueByte, "EUC-KR");						
						}catch(UnsupportedEncodingException e){
							e.printStackTrace();
						}						
					}else{
						itemValue = helper.ByteToString(itemValueByte);
					}
				}
				
				nIndex = nIndex + itemLen;
				
				map.put(itemType, itemValue);
			}
		}
		
		return map;
	}
	
	/**
	 * Reads a binary record whose block 0 is laid out as in ConvertData, while each later block
	 * starts with its own item-count byte followed by that many items. Neither part has a 1-byte
	 * numeric case, so a 1-byte value is text. Block 1 stores each field, replacing a same-named
	 * block 0 field; blocks from 2 on append ",value" to it, so x=5 in block 1 and x=6 in block 2
	 * give x=5,6.
	 */
	public HashMap ConvertDataArr(byte[] Bytes){
		HashMap map = new HashMap();
		
		ConvertUtil helper = new ConvertUtil();
		
		int blockCount = Bytes[8];
		int itemCount = Bytes[9];
		
		String itemValue = null;
		
		int nIndex = 10;
		
		for(int i=0 ; i<blockCount ; i++){
			if(i == 0){
				for(int j=0 ; j<itemCount ; j++){
				
					byte[] itemTypeByte = new byte[10];
				
					for(int k=0 ; k<10 ; k++){
						itemTypeByte[k] = Bytes[nIndex + k];
					}
				
					String itemType = helper.ByteToString(itemTypeByte);
					itemType = itemType.trim();
				
					nIndex = nIndex + 10;
				
					int itemLen = Bytes[nIndex];
					nIndex = nIndex + 1;
				
					byte[] itemValueByte = new byte[itemLen];
				
					for(int l=0 ; l<itemLen ; l++){
						itemValueByte[l] = Bytes[nIndex + l];
					}
				
					if(itemLen == 2){
						itemValue = Short.toString(helper.ByteToShort(itemValueByte));
					}else if(itemLen == 4){
						itemValue = Integer.toString(helper.ByteToInt(itemValueByte));					
					}else if(itemLen == 8){
						itemValue = Long.toString(helper.ByteToLong(itemValueByte));
					}else{
						itemValue = helper.ByteToString(itemValueByte);
					}
				
					nIndex = nIndex + itemLen;
				
					map.put(itemType, itemValue);
				}
			}else if(i > 0){
				// The count is read once: nIndex moves on with every item.
				int blockItemCount = Bytes[nIndex];
				for(int z=0 ; z<blockItemCount ; z++){
					if(z == 0){
						// The count byte is skipped once, before the first item; later items start
						// right where the previous value ended.
						nIndex = nIndex + 1;
					}
					
					byte[] itemTypeByte = new byte[10];
					
					for(int k=0 ; k<10 ; k++){
						itemTypeByte[k] = Bytes[nIndex + k];
					}
				
					String itemType = helper.ByteToString(itemTypeByte);
					itemType = itemType.trim();
				
					nIndex = nIndex + 10;
				
					int itemLen = Bytes[nIndex];
					nIndex = nIndex + 1;
				
					byte[] itemValueByte = new byte[itemLen];
				
					for(int l=0 ; l<itemLen ; l++){
						itemValueByte[l] = Bytes[nIndex + l];
					}
				
					if(itemLen == 2){
						itemValue = Short.toString(helper.ByteToShort(itemValueByte));
					}else if(itemLen == 4){
						itemValue = Integer.toString(helper.ByteToInt(itemValueByte));					
					}else if(itemLen == 8){
						itemValue = Long.toString(helper.ByteToLong(itemValueByte));
					}else{
						// Only the later blocks decode USERNM as EUC-KR; block 0 reads all text in
						// the platform charset.
						if(itemType.equals("USERNM")){
							try{
								itemValue = new String(itemValueByte, "EUC-KR");
							}catch(UnsupportedEncodingException e){
								e.printStackTrace();
							}
						}else{
							itemValue = helper.ByteToString(itemValueByte);							
						}
					}
				
					nIndex = nIndex + itemLen;
				
					if(i == 1){
						map.put(itemType, itemValue);
					}else{
						// If block 1 had no item of this name, the lookup gives null and string
						// concatenation yields "null," followed by the value.
						String tmpItemValue = (String)map.get(itemType);
						itemValue = tmpItemValue + "," + itemValue;
						map.remove(itemType);
						map.put(itemType,  itemValue);
					}
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Returns an nSize-byte array with the string's platform-charset bytes at the start and zeros
	 * after them: "AB" with nSize 4 gives {'A','B',0,0}. Bytes longer than nSize throw
	 * BufferOverflowException.
	 */
	public byte[] StringToByte(String strValue, int nSize){
		ByteBuffer buff = ByteBuffer.allocate(nSize);
		byte[] bytes = strValue.getBytes();
		buff.put(bytes);
		byte[] rtnByte = buff.array();
		return rtnByte;		
	}
	
	/**
	 * putShort writes big-endian and setting the order afterwards does not change bytes already
	 * written, so the swap below is what makes the result little-endian: 0x0102 becomes {0x02,
	 * 0x01}, the order ByteToShort reads.
	 */
	public byte[] ShortToByte(short nValue){
		ByteBuffer buff = ByteBuffer.allocate(2);
		buff.putShort(nValue);
		buff.order(ByteOrder.LITTLE_ENDIAN);		
		byte[] bytes = buff.array();
		byte[] rtnByte = {bytes[1], bytes[0]};
		return rtnByte;
	}
	
	/**
	 * Same reversal over four bytes: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, matching
	 * ByteToInt.
	 */
	public byte[] IntToByte(int nValue){
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(nValue);
		buff.order(ByteOrder.LITTLE_ENDIAN);		
		byte[] bytes = buff.array();
		byte[] rtnByte = {bytes[3], bytes[2], bytes[1], bytes[0]};
		return rtnByte;
	}
	
	/**
	 * Eight-byte form of the same reversal, matching ByteToLong.
	 */
	public byte[] LongToByte(long nValue){
		ByteBuffer buff = ByteBuffer.allocate(8);
		buff.putLong(nValue);
		buff.order(ByteOrder.LITTLE_ENDIAN);		
		byte[] bytes = buff.array();
		byte[] rtnByte = {bytes[7], bytes[6], bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0]};
		return rtnByte;
	}
	
	/**
	 * Decodes with the platform default charset, so non-ASCII text depends on the device; the
	 * converters use EUC-KR instead for ADDRESS and USERNM.
	 */
	public String ByteToString(byte[] buff){
		String returnValue = new String(buff, 0, buff.length);
		return returnValue;
	}
	
	/**
	 * Reads the first two bytes as little-endian by reversing them and reading big-endian: {0x02,
	 * 0x01} gives 0x0102, which is 258. Extra bytes are ignored; fewer than two throw.
	 */
	public short ByteToShort(byte[] rbuff){
		byte[] realBuff = {rbuff[1], rbuff[0]};
		ByteBuffer buff = ByteBuffer.wrap(realBuff);
		buff.order(ByteOrder.BIG_ENDIAN);
		short nValue = buff.getShort();
		return nValue;
	}
	
	/**
	 * Reads the first four bytes as little-endian: {0x04, 0x03, 0x02, 0x01} gives 0x01020304.
	 */
	public int ByteToInt(byte[] rbuff) {
		byte[] realBuff = {rbuff[3], rbuff[2], rbuff[1], rbuff[0]};		
		ByteBuffer buff = ByteBuffer.wrap(realBuff);
		buff.order(ByteOrder.BIG_ENDIAN);
		int nValue = buff.getInt();
		return nValue;
	}
	
	/**
	 * Reads the first eight bytes as little-endian in the same way.
	 */
	public long ByteToLong(byte[] rbuff){
		byte[] realBuff = {rbuff[7], rbuff[6], rbuff[5], rbuff[4], rbuff[3], rbuff[2], rbuff[1], rbuff[0]};
		ByteBuffer buff = ByteBuffer.wrap(realBuff);
		buff.order(ByteOrder.BIG_ENDIAN);
		long nValue = buff.getLong();
		return nValue;
	}
		
	/**
	 * Parses the code as a decimal int and returns a fixed Korean label for 0 to 44, where several
	 * codes share a label; any other number gets the default label. A non-numeric or null string
	 * throws NumberFormatException.
	 */
	public String InfoCode(String infoCode){
		String rtnValue;
		
		switch(Integer.parseInt(infoCode)){
			case 0 : rtnValue = "안내없음";
			break;
			
			case 1 : rtnValue = "직진";
			break;
			
			case 2 : rtnValue = "직진";
			break;
			
			case 3 : rtnValue = "2시방향";
			break;
			
			case 4 : rtnValue = "우회전";
			break;
			
			case 5 : rtnValue = "4시방향";
			break;
			
			case 6 : rtnValue = "8시방향";
			break;
			
			case 7 : rtnValue = "좌회전";
			break;
			
			case 8 : rtnValue = "10시방향";
			break;
			
			case 9 : rtnValue = "U턴";
			break;
			
			case 10 : rtnValue = "고가도로 진입";
			break;
			
			case 11 : rtnValue = "고가도로 옆길";
			break;
			
			case 12 : rtnValue = "지하차도 진입";
			break;
			
			case 13 : rtnValue = "지하차도 옆길";
			break;
			
			case 14 : rtnValue = "삼거리/분기점 좌측";
			break;
			
			case 15 : rtnValue = "삼거리/분기점 우측";
			break;
			
			case 16 : rtnValue = "직진방향 고속도로 진입";
			break;
			
			case 17 : rtnValue = "직진방향 도시고속도로 진입";
			break;
			
			case 18 : rtnValue = "오른쪽방향 고속도로 진입";
			break;
			
			case 19 : rtnValue = "오른쪽방향 도시고속도로 진입";
			break;
			
			case 20 : rtnValue = "왼쪽방향 고속도로 진입";
			break;
			
			case 21 : rtnValue = "왼쪽방향 도시고속도로 진입";
			break;
			
			case 22 : rtnValue = "오른쪽방향 출구";
			break;
			
			case 23 : rtnValue = "왼쪽방향 출구";
			break;
			
			case 24 : rtnValue = "분기점에서 직진";
			break;
			
			case 25 : rtnValue = "분기점에서 왼쪽";
			break;
			
			case 26 : rtnValue = "분기점에서 오른쪽";
			break;
			
			case 27 : rtnValue = "교차로내";
			break;
			
			case 28 : rtnValue = "직진";
			break;
			
			case 29 : rtnValue = "전방 톨게이트";
			break;
			
			case 30 : rtnValue = "전방 터널";
			break;
			
			case 31 : rtnValue = "로터리 진입";
			break;
			
			case 32 : rtnValue = "로터리 출구";
			break;
			
			case 33 : rtnValue = "로터리 1시방향";
			break;
			
			case 34 : rtnValue = "로터리 2시방향";
			break;
			
			case 35 : rtnValue = "로터리 3시방향";
			break;
			
			case 36 : rtnValue = "로터리 4시방향";
			break;
			
			case 37 : rtnValue = "로터리 5시방향";
			break;
			
			case 38 : rtnValue = "로터리 6시방향";
			break;
			
			case 39 : rtnValue = "로터리 7시방향";
			break;
			
			case 40 : rtnValue = "로터리 8시방향";
			break;
			
			case 41 : rtnValue = "로터리 9시방향";
			break;
			
			case 42 : rtnValue = "로터리 10시방향";
			break;
			
			case 43 : rtnValue = "로터리 11시방향";
			break;
			
			case 44 : rtnValue = "로터리 12시방향";
			break;
			
			default : rtnValue = "안내 없음";
			break;
		}
		
		return rtnValue;
	}
	
	/**
	 * Pads a one-character string with a leading zero, so "7" becomes "07"; longer and empty
	 * strings come back unchanged, and null throws.
	 */
	public String zeroPlus(String strValue){
		String rtnValue;
		
		if(strValue.length() == 1){
			rtnValue = "0" + strValue;
		}else{
			rtnValue = strValue;
		}
		
		return rtnValue;
	}
}
