/*
 * Checks the comment screen, which opens either for one volume (ContentItemId) or for a whole
 * title (ContentId). A member's comment posted on volume 11 shows in that volume's list with a
 * delete control. The title-1 list also holds another member's comment on volume 12, and there
 * only the own row can be deleted; deletion removes it on the server too. Guests, posting on a
 * whole title and blank text are each refused with a toast, and nothing is stored.
 */
package com.telvavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvavo.AppTestCase;
import com.telvavo.BootstrapApplication;
import com.telvavo.core.domain.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommentActivityTest extends AppTestCase {

	/**
	 * The extra name decides whether the id is a volume or a title; waiting until the load dialog
	 * closes means the list is filled before any assertion.
	 */
	private static CommentActivity open(String extra, int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("Title", "편지").putExtra("SubTitle", "1편").putExtra(extra, id);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		waitUntil(() -> !a.pLoadDlg.isShowing());
		return a;
	}

	private static View row(CommentActivity a, int position) {
		// Binds a row straight from the adapter without layout, so its text and the delete
		// control's visibility can be read for any position.
		return a.lCommentList.getAdapter().getView(position, null, a.lCommentList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void postsOnVolumeShowsItOnVolumeAndTitleAndDeletesOwn() throws Exception {
		// The other member's comment is added through the service before the login switches, so it
		// belongs to that member's id.
		String other = newMember("pw");
		Comment theirs = new Comment();
		theirs.setContentItemId(12);
		theirs.setComment("다른 회원의 댓글");
		service().addComment(other, theirs);
		String me = loggedInMember();

		CommentActivity a = open("ContentItemId", 11);
		// The header joins Title and SubTitle as "Title [SubTitle]".
		assertEquals("편지 [1편]", a.tCommentTitle.getText().toString());
		a.eComment.setText("재미있어요");
		clickText(a, "등록");
		waitForToast("등록되었습니다.");
		waitUntil(() -> a.lCommentList.getAdapter().getCount() == 1);
		View mine = row(a, 0);
		assertEquals("재미있어요", text(mine, com.telvavo.R.id.t_itemcontent));
		// The info line starts with the poster's id followed by " (".
		assertTrue(text(mine, com.telvavo.R.id.t_iteminfo).startsWith(me + " ("));
		assertEquals(View.VISIBLE, mine.findViewById(com.telvavo.R.id.t_delete).getVisibility());
		// A successful post empties the input box.
		assertEquals("", a.eComment.getText().toString());

		// The title's list holds both volumes' comments, the newest last; only the own one can be deleted.
		CommentActivity t = open("ContentId", 1);
		assertEquals(2, t.lCommentList.getAdapter().getCount());
		assertEquals(View.INVISIBLE, row(t, 0).findViewById(com.telvavo.R.id.t_delete).getVisibility());
		View mineRow = row(t, 1);
		assertEquals("재미있어요", text(mineRow, com.telvavo.R.id.t_itemcontent));
		mineRow.findViewById(com.telvavo.R.id.t_delete).performClick();
		// Confirms the deletion in the dialog the delete control opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("삭제되었습니다.");
		waitUntil(() -> t.lCommentList.getAdapter().getCount() == 1);
		assertEquals("다른 회원의 댓글", text(row(t, 0), com.telvavo.R.id.t_itemcontent));
		// The deletion reached the server as well: volume 11 has no comments left.
		assertEquals(0, service().getContentItemComment(11).size());
	}

	@Test
	public void guestTitleOnlyAndBlankTextAreRefused() throws Exception {
		// Logging in as the id "Guest" makes the screen refuse posting and ask for a login.
		BootstrapApplication.getInstance().setLoginUserId("Guest");
		CommentActivity a = open("ContentItemId", 21);
		a.eComment.setText("손님 댓글");
		clickText(a, "등록");
		assertEquals("로그인 후 작성 가능합니다.", latestToast());

		loggedInMember();
		CommentActivity t = open("ContentId", 2);
		t.eComment.setText("작품 댓글");
		clickText(t, "등록");
		assertEquals("단행본으로 이동 후 작성 가능합니다.", latestToast());

		CommentActivity v = open("ContentItemId", 21);
		v.eComment.setText("   ");
		clickText(v, "등록");
		assertEquals("댓글 내용을 입력하세요.", latestToast());
		// Gives any stray post time to arrive before checking that title 2 received no comment
		// from the three refused attempts.
		idleFor(100);
		assertEquals(0, service().getContentComment(2).size());
	}
}
