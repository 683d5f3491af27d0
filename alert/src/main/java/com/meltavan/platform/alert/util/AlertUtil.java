/*
 * Static helpers for width-aware string cutting, date-string arithmetic and conversion, and text
 * cleanup, with no shared state. Width counting runs from isLetter into length, which the
 * two-argument substring uses to bound a GBK byte cut. The three-argument substring takes two such
 * prefixes and keeps the difference. Each date method builds its own SimpleDateFormat per call,
 * and getNetString passes its output through IsNull.
 */
package com.meltavan.platform.alert.util;

import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
  * @ClassName: AlertUtil 
  * @Description: 提供公共调用的静态方法 
 */

public class AlertUtil {
	// 判断是否是半角（单字节）字符
	public static boolean isLetter(char c) {
		// Integer division by 0x80 is zero only for chars 0 to 127, so every other char counts as
		// wide.
		return c / 0x80 == 0;
	}

	// 得到字串的长度（全角长度为2,半角长度为1）
	public static int length(String s) {
		if (s == null)
			return 0;
		char[] c = s.toCharArray();
		int len = 0;
		for (int i = 0; i < c.length; i++) {
			// Example: "a中" counts 1 for 'a' plus 2 for '中', giving 3.
			len++;
			if (!isLetter(c[i])) {
				len++;
			}
		}
		return len;
	}

	// 截取len个字符
	public static String substring(String text, int len) {
		if (text == null || text.equals("") || len < 1)
			return "";
		byte[] bytes = new byte[len + 1];
		// When the width already covers the whole text, the text comes back unchanged and no byte
		// cut is made.
		if (len > AlertUtil.length(text))
			return text;
		// The copy is in GBK, where a full-width character takes the two bytes that length() counts,
		// and keeps one byte more for a one-byte cut that grows to two.
		byte[] gbk = text.getBytes(Charset.forName("GBK"));
		System.arraycopy(gbk, 0, bytes, 0, Math.min(len + 1, gbk.length));
		int count = 0;
		// Only the first len bytes are counted; an odd number of negative bytes means the cut
		// falls inside a two-byte character.
		for (int i = 0; i < len; i++) {
			int value = bytes[i];
			if (value < 0) {
				count++;
			}
		}
		if (count % 2 != 0) {
			// A one-byte cut grows to two so the first character survives, and a longer cut drops
			// the split byte. Example: "中" with len 1 gives "中", and "a中b" with len 2 gives "a".
			len = (len == 1) ? ++len : --len;
		}
		return new String(bytes, 0, len, Charset.forName("GBK"));
	}
	
	// 去掉|后，截取第begin到第endpoint个字符之间的内容
	public static String substring(String text,int begin, int endpoint ) {
		if (text == null || text.equals("") || begin<1 || begin>endpoint)
			return "";
		// Every pipe is removed before widths are measured, so begin and endpoint count only the
		// remaining characters.
		if(text.indexOf("|")>=0){
			text=text.replaceAll("\\|", "");
		}
		if(text.indexOf("||")>=0){
			text=text.replaceAll("\\|\\|", "");
		}
		// Example: "ab|cde" with begin 2 and endpoint 4 becomes "abcde", with prefixes "ab" and
		// "abcd", and the result "cd".
		String begins=AlertUtil.substring(text,begin);
		String ends=AlertUtil.substring(text,endpoint);
		// Equal bounds return the whole endpoint prefix rather than a single character.
		if(begin==endpoint)
			return (ends);
		else
			return (ends.substring(begins.length()).trim());
	}
	
	public static int getTimeDiff(String start,String end){
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// parse with a ParsePosition returns null instead of throwing, so an unparseable string
		// makes getTime throw NullPointerException.
		java.util.Date begin = sdf.parse(start, new ParsePosition(0));
		java.util.Date endPoint=sdf.parse(end, new ParsePosition(0));
		// The result is start minus end in seconds, positive when start is later; start one hour
		// after end gives 3600.
		long between = (begin.getTime() - endPoint.getTime()) / 1000;
		return (int)between;
	}
	
	public static int getTimeDiffDay(String start,String end){
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date begin = sdf.parse(start, new ParsePosition(0));
		java.util.Date endPoint=sdf.parse(end, new ParsePosition(0));
		// Division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
		long between = (begin.getTime() - endPoint.getTime()) / (1000*60*60*24);
		return (int)between;
	}
	
	/**
	 * 
	 * @Title: formatDate 
	 * @Description: 日期格式化
	 * @param date
	 * @param formatPattern
	 * @return String 返回类型
	 */
	public static String formatDate(String date,String formatPattern){
		DateFormat sdf = new SimpleDateFormat(formatPattern);
		SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input must match yyyy-MM-dd HH:mm:ss, and only the output uses formatPattern.
		String dateNow=sdf.format(sdf2.parse(date,new ParsePosition(0)));
		return dateNow;
	}
	
	/**转换到时间的格式
	 * @Title: string2Time 
	 * @param dateString
	 * @return
	 * @throws ParseException Timestamp 返回类型    
	 */
	public static final Timestamp string2Time(String dateString)
			throws ParseException {

		DateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss",
				Locale.ENGLISH);
		// Strict parsing rejects out-of-range fields such as month 13 with ParseException instead
		// of rolling them into the next year.
		dateFormat.setLenient(false);
		java.util.Date timeDate = dateFormat.parse(dateString);// util类型
		Timestamp dateTime = new Timestamp(timeDate.getTime());// Timestamp类型,timeDate.getTime()返回一个long型
		return dateTime;
	}

	/**转换到日期的格式
	 * @Title: string2Date 
	 * @param dateString
	 * @return
	 * @throws Exception java.sql.Date 返回类型    
	 */
	public static final java.sql.Date string2Date(String dateString)
			throws Exception {

		DateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		// As in string2Time, strict mode makes a day such as 32 throw rather than roll into the
		// next month.
		dateFormat.setLenient(false);
		Date timeDate = dateFormat.parse(dateString);// util类型
		java.sql.Date dateTime = new java.sql.Date(timeDate.getTime());// sql类型
		return dateTime;
	}

	/**
	 * @Title: getNetString 
	 * @Description: 去除字符串中的空字符
	 * @param str
	 * @return String 返回类型    
	 */
	public static String getNetString(String str) {
		// \s* matches every run of whitespace, including tabs and line breaks, so all of it is
		// deleted, not just the ends.
		String regEx = "\\s*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Example: " nu ll " collapses to "null", which IsNull then turns into "".
		String rtn = IsNull(m.replaceAll(""));
		return rtn;
	}
	
	/**
	 * @Title: replaceEnter 
	 * @Description: 将字符串中的制表符和回车换行替换为空格
	 * @param strIn
	 * @return String 返回类型    
	 */
	public static String replaceEnter(String strIn){
		String strTmp=strIn;
		// Each tab, CR or LF becomes its own space, so "\r\n" turns into two spaces.
		Pattern p=Pattern.compile("\\t|\r|\n");
		Matcher m=p.matcher(strTmp);
		strTmp=m.replaceAll(" ");
		return strTmp;
	}

	/**
	 * @Title: cSelect 
	 * @Description: 是否选中
	 * @param value
	 * @return String 返回类型    
	 */
	public static String cSelect(String value) {

		String selected = "0";
		// The match is case-sensitive after trimming, so "True" yields "0"; a null value throws
		// NullPointerException.
		if (value.trim().equals("true") || value.trim().equals("√"))
			selected = "1";

		return selected;
	}

	/**
	 * @Title: IsNull 
	 * @Description: 判断是不是空串
	 * @param strResult
	 * @return String 返回类型    
	 */
	public static String IsNull(Object strResult) {
		// Any object whose trimmed text is "null" in any letter case also maps to "", so the
		// result is never null.
		if (strResult == null)
			return "";
		else if (strResult.toString().trim().equalsIgnoreCase("null"))
			return "";
		else
			return strResult.toString().trim();
	}


	public static void main(String[] args) {
		String strEnter="I am  \ta, I am Hello ok, \n new line ffdsa!";
		// The sample query's tabs and line breaks are flattened to spaces before its quotes are
		// escaped.
		strEnter=AlertUtil.replaceEnter("select cOrdCode '订单号',dDate '订单日期',cSupGUID,cSupName '供应商',cMatGUID,cMatCode '物品编码',cMatName '物品',ordUqty '订单数量',NstkiQTY '未收数量',dArrDate '计划到货日期',dayCount '距离天数'  from  (select cOrdCode,dDate,cSupGUID,cSupName,cMatCode,cMatGUID,cMatName,dArrDate,ordUqty,NstkiQTY,dayCount from(select distinct top 999999999999 v.ordguid as cGUID,max(v.ordCode) as cOrdCode,convert(char(10),v.ordDate, 120) as dDate,cs.cGUID cSupGUID,max(cs.cname) cSupName,cm.cGUID cMatGUID,cm.cCode cMatCode,max(cm.cMatName) cMatName,convert(char(10), v.dArrDate, 120) dArrDate,max(ISNULL(v.ordUQTY, 0)) ordUqty,(v.ordUQTY-ISNULL(sum(v.stkUQTY),0)) NstkiQTY,CASE when DATEDIFF(d, GETDATE(),v.dArrDate) < 0 then DATEDIFF(d, v.dArrDate, GETDATE()) when DATEDIFF(d, GETDATE(), v.dArrDate) > 0 then DATEDIFF(d, GETDATE(), v.dArrDate) when DATEDIFF(d, GETDATE(), v.dArrDate) = 0 then 0 end as dayCount from v_business_pu_order2AP v left join cm_supplier as cs on cs.cguid=v.ordcSupGUID left join CM_Material cm on cm.cGUID=v.ordcMatGUID group by v.ordguid,cm.cGUID,cm.cCode,v.dArrDate,v.ordUQTY,v.ordDate,v.ordCode,cs.cGUID having v.ordUQTY>ISNULL(sum(v.stkUQTY),0) and v.dArrDate is not null and DATEDIFF(d, GETDATE(), v.dArrDate)>=0 and DATEDIFF(d, GETDATE(), v.dArrDate)<={cNumber_1:提前预警天数;iNumber_1_value:10})ww ) dd");
		// The replacement string is backslash, backslash, quote, which replaceAll turns into a
		// literal backslash before each single quote, so '订单号' prints as \'订单号\'.
		strEnter=strEnter.replaceAll("\'", "\\\\\'");
		String strA="阿'哦";
		strA=strA.replaceAll("\'", "\\\\\'");
		System.out.println(strEnter);
	}
}
