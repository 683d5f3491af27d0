/*
 * JUnit tests for the scheduled sending run and for what depends on it. Setup saves two items and
 * subscribes u2 to both with every way on. Each run is made through send, which captures standard
 * output to read the SMS lines and reads mails from the outbox directory. The tests check the
 * notices, the single merged mail, the recorded send times, and that nothing is repeated on the
 * same day. Further cases cover row filtering by a subscription parameter, retrying a failed mail,
 * losing the permission, the notice detail screen, and saving and loading the send hours.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavan.platform.alert.manage.AlertAdminMessageSend;
import com.meltavan.platform.alert.manage.AlertAdminUpdateSetPlugin;
import com.meltavan.platform.alert.manage.AlertScheduleTimeLoad;
import com.meltavan.platform.alert.manage.AlertScheduleTimeUpdatePlugin;
import com.meltavan.platform.alert.schedule.AlertPtNoticeLoadPlugin;
import com.meltavan.platform.alert.schedule.AlertUserScheduleSavePlugin;
import com.meltavan.platform.view.AbstractForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;

/** Scheduled sending, the notice detail and the send hours. */
public class SendJobsTest extends AlertTestBase {

	/**
	 * Mails are read as files from the directory named by the host.mail.outbox property; that
	 * property has to be set for the test to start.
	 */
	private final File outbox = new File(System.getProperty("host.mail.outbox"));

	private String low;

	private String order;

	@Before
	public void subscribed() {
		// The outbox is emptied first so that the file counts below only see this test's mails.
		for (File file : outbox.exists() ? outbox.listFiles() : new File[0]) {
			file.delete();
		}
		// Two accounts are added; the SMS lines expected below name only account 001.
		db.update("insert into pl_account values ('001','演示账套','master'),('002','没有库的账套','gone')");
		low = saveItem("库存不足", ITEM_SQL);
		// This item keeps rows above 40, so only the quantity 50 qualifies, against 3 and 5 for
		// ITEM_SQL.
		String high = saveItem("零库存", "select cmatname 物品, iqty 数量 from (select cmatname, iqty from stock where iqty>40) t");
		// Switches the signed-in user so that the subscriptions saved next belong to u2.
		System.setProperty("host.user.id", "u2");
		Object[] all = { "cCheck", "1", "cPerm", "p1", "cFreq", "1", "cAffair", "true", "cMeltavan", "true", "cEmail", "true", "cSms", "true" };
		submit(new AlertUserScheduleSavePlugin(), "alert_user_form", "grid", rows(concat(all, "cGUID", low, "cName", "库存不足"),
				concat(all, "cGUID", high, "cName", "零库存")));
		// u2's subscription to the low-stock item, used by the tests below.
		order = db.getStringResult("select cGUID from EW_Ordered where cSqlGUID=?", new Object[] { low });
	}

	/**
	 * Appends the extra name-value pairs to a copy of the shared row, so the array all itself is
	 * not changed.
	 */
	private static Object[] concat(Object[] a, Object... b) {
		Object[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * SMS text goes to standard output, so the run is captured in a UTF-8 buffer. The original
	 * stream is restored in finally even when the run throws.
	 */
	private String send() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			new AlertAdminMessageSend().SendScheduleMes();
		} finally {
			System.setOut(out);
		}
		return sms.toString("UTF-8");
	}

	@Test
	public void oneRunSendsNoticesSmsAndOneMergedMailThenNothingTheSameDay() throws Exception {
		// Each item gives one SMS line, with its rows joined by commas and separated by
		// semicolons. Carriage returns are removed so the comparison holds on any platform.
		String sms = send();
		assertEquals("SMS to 13800000002 [ST, account 001]: 账套【演示账套】，库存不足，螺丝，3；螺母，5\n"
				+ "SMS to 13800000002 [ST, account 001]: 账套【演示账套】，零库存，垫片，50\n", sms.replace("\r", ""));
		// Two notices are written per item, one of each notice type, four in all.
		assertEquals(4, count("select count(*) from PT_Notice where cReceiverId='u2' and cTitle in ('库存不足','零库存')"));
		String url = db.getStringResult("select cUrl from PT_Notice where cBusinessGUID=? and iNoticeType=2", new Object[] { order });
		assertTrue(url, url.startsWith("pt/canvas?formid=alert_pt_notice_form&cBusinessGUID=" + order + "&iNoticeType=2&dCreateDate="));

		// Both items are merged into one mail, whose subject starts from the first item's name and
		// whose body holds a section for each item.
		File[] mails = outbox.listFiles();
		assertEquals(1, mails.length);
		MimeMessage mail = new MimeMessage(Session.getInstance(new java.util.Properties()), Files.newInputStream(mails[0].toPath()));
		assertEquals("库存不足等报警", mail.getSubject());
		assertEquals("zs@example.com", mail.getAllRecipients()[0].toString());
		String body = (String) mail.getContent();
		assertTrue(body, body.contains("<td>螺丝</td><td>3</td>") && body.contains("<br><th>在账套【演示账套】中，【零库存】报警："));

		long now = System.currentTimeMillis();
		Map<String, Object> times = db.queryFirstRow("alert_user.select.Ew_Ordered_Flag", new Object[] { order });
		for (String column : new String[] { "dSendDate_wait", "dSendDate_meltavan", "dSendDate_phone", "dSendDate_email" }) {
			String sent = db.getStringResult("select " + column + " from EW_Ordered where cGUID=?", new Object[] { order });
			long ago = now - Timestamp.valueOf(sent).getTime();
			// Each of the four send-date columns must lie between 50 and 180 seconds before now,
			// which is the range this run is expected to record.
			assertTrue(column + " " + sent, ago >= 50_000 && ago < 180_000);
		}
		assertEquals(order, times.get("cGUID"));

		// A second run on the same day prints nothing, writes no notice and sends no mail.
		assertEquals("", send());
		assertEquals(4, count("select count(*) from PT_Notice"));
		assertEquals(1, outbox.listFiles().length);
	}

	@Test
	public void subscriptionParameterFiltersTheRows() throws Exception {
		// The parameter keeps only the matching material. Only cSms is passed as true, and no
		// notice is written for this subscription.
		submit(new AlertAdminUpdateSetPlugin(), "f", "cGUID", order, "cSms", "true", "cParam", "~cmatname*cmatname^螺母:");
		assertEquals("SMS to 13800000002 [ST, account 001]: 账套【演示账套】，库存不足，螺母，5\n", send().split("(?<=\n)")[0].replace("\r", ""));
		assertEquals(0, count("select count(*) from PT_Notice where cBusinessGUID=?", order));
		// a group left blank adds no condition
		submit(new AlertAdminUpdateSetPlugin(), "f", "cGUID", order, "cSms", "true", "cParam", "~cmatname*cmatname^:cmatname^螺丝:");
		// Clearing the SMS send date lets the same subscription send again on the same day.
		db.update("update EW_Ordered set dSendDate_phone=null");
		assertEquals("SMS to 13800000002 [ST, account 001]: 账套【演示账套】，库存不足，螺丝，3\n", send().split("(?<=\n)")[0].replace("\r", ""));
	}

	@Test
	public void aMailThatFailsIsSentAgainNextRun() throws Exception {
		// With an address that cannot be used, no mail file is written and the email send date
		// stays empty, so the next run retries it.
		db.update("update pl_user set cEmail='zs@example..com' where cPKID='u2'");
		send();
		assertEquals(0, outbox.listFiles().length);
		assertEquals(0, count("select count(*) from EW_Ordered where isnull(dSendDate_email,'')<>''"));
		db.update("update pl_user set cEmail='zs@example.com' where cPKID='u2'");
		send();
		assertEquals(1, outbox.listFiles().length);
	}

	@Test
	public void creatorWithoutThePermissionLosesTheSubscription() throws Exception {
		// Once u2 no longer holds the item's permission, the run sends nothing and removes both
		// subscriptions.
		db.update("delete from pl_user_perm");
		assertEquals("", send());
		assertEquals(0, count("select count(*) from EW_Ordered"));
	}

	@Test
	public void noticeDetailShowsTheRowsOrEndsTheNotices() throws Exception {
		send();
		// The detail form reruns the item's query for the subscription. The creation time passed
		// in is shown in the print memo.
		AbstractForm form = create(new AlertPtNoticeLoadPlugin(), "alert_pt_notice_form", "cBusinessGUID", order, "iNoticeType", "1",
				"dCreateDate", "2026-12-17 10:00:00");
		List<Map<String, Object>> rows = grid(form, "grid");
		assertEquals("[{物品=螺丝, 数量=3}, {物品=螺母, 数量=5}]", rows.toString());
		// The grid's third column is the second field of the query.
		assertEquals("数量", form.getBasicWidgets().get("grid").getHeader().getColumns().get(2).getName());
		assertEquals("库存不足", form.getWidgetValues().get("cInfo"));
		assertEquals("预警时间：2026-12-17 10:00:00", form.getWidgetValues().get("printmemo"));

		// Once the subscription is gone, the form shows an expiry message and closes, and one of
		// the subscription's two notices stays without an end date.
		db.update("delete from EW_Ordered where cGUID=?", order);
		form = create(new AlertPtNoticeLoadPlugin(), "alert_pt_notice_form", "cBusinessGUID", order, "iNoticeType", "1");
		assertEquals("alert('当前预警条目信息已过期！');PT.closeWin();", form.getCommands().get(0).toString());
		assertEquals(1, count("select count(*) from PT_Notice where cBusinessGUID=? and dEndDate is null", order));
	}

	@Test
	public void sendHoursAreSavedAndLoaded() {
		// Only the hours whose box is true are saved, joined by commas. On load, only those hours
		// come back, each as true.
		AbstractForm form = submit(new AlertScheduleTimeUpdatePlugin(), "alert_time_form", "ct8", "true", "ct17", "true", "ct9", "false");
		assertEquals("true", form.getReturn());
		assertEquals("8,17", db.getStringResult("select cValue from sms_config where cKey='cTime'", new Object[0]));
		Map<String, Object> values = create(new AlertScheduleTimeLoad(), "alert_time_form").getWidgetValues();
		assertEquals("{ct8=true, ct17=true}", values.toString());
	}
}
