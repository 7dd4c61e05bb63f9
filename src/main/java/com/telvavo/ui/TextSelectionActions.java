/*
 * Builds the contextual action bar shown while text is selected in a BookViewer, and sends each
 * chosen action to a TextSelectionCallback. onCreateActionMode removes the system select-all and
 * copy items. It always adds share and memo, adds highlight and underline when no existing note
 * covers the selection, and adds a delete item when one does. Every action reads the current
 * selection offsets and text from the BookViewer at click time, calls the matching callback
 * method, and then finishes the action mode so the bar closes.
 */
package com.telvavo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

@TargetApi(11)
public class TextSelectionActions implements ActionMode.Callback {

	private TextSelectionCallback callBack;
	private BookViewer bookView;
	private Context context;

	public TextSelectionActions(Context context, TextSelectionCallback cb,
			BookViewer bookView) {
		this.callBack = cb;
		this.bookView = bookView;
		this.context = context;
	}

	/**
	 * Handles clicks by item id. Ids 1 to 5 match the ids given in onCreateActionMode, and any
	 * other id only closes the mode.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode,
			android.view.MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			callBack.share(bookView.getSelectionStart(),
					bookView.getSelectionEnd(), bookView.getSelectedText());
			break;
		case 2:
			callBack.highLight(bookView.getSelectionStart(),
					bookView.getSelectionEnd(), bookView.getSelectedText());
			break;
		case 3:
			callBack.memo(bookView.getSelectionStart(),
					bookView.getSelectionEnd(), bookView.getSelectedText());
			break;
		case 4:
			callBack.underLine(bookView.getSelectionStart(),
					bookView.getSelectionEnd(), bookView.getSelectedText());
			break;
		case 5:
			// isInReadNote is given absolute positions, the top-left position plus each selection
			// offset; for example, top-left 1000 with a selection from 5 to 12 checks 1005 to
			// 1012.
			int noteId = bookView.isInReadNote(bookView.getTopLeftPosition()
					+ bookView.getSelectionStart(), bookView
					.getTopLeftPosition() + bookView.getSelectionEnd());

			callBack.deleteItem(noteId);
			
			break;
		default:
			break;
		}
		// Finishing here closes the bar for every id, including unknown ones, and returning true
		// reports the click as handled.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode,
			android.view.Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode,
			android.view.Menu menu) {

		// This is the same absolute-position check as in onActionItemClicked. A result of -1 means
		// no note covers the selection and selects the highlight and underline branch.
		int noteId = bookView.isInReadNote(bookView.getTopLeftPosition()
				+ bookView.getSelectionStart(), bookView.getTopLeftPosition()
				+ bookView.getSelectionEnd());

		mode.setTitle("");

		// 기존 메뉴 삭제
		menu.removeItem(android.R.id.selectAll);
		// Removing the system items leaves only the actions added below in the bar.
		menu.removeItem(android.R.id.copy);

		// 공유
		MenuItem sharAction = menu.add(Menu.NONE, 1, 0, "공유");
		sharAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Each item has its own listener, and returning true consumes the click, so these items
		// are handled here rather than by onActionItemClicked.
		sharAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				callBack.share(bookView.getSelectionStart(),
						bookView.getSelectionEnd(), bookView.getSelectedText());
				mode.finish();
				return true;
			}
		});

		// 밑줄 and 행광펜
		if (noteId == -1) {
			MenuItem heighlightAction = menu.add(Menu.NONE, 2, 1, "형광펜");
			heighlightAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			heighlightAction
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							callBack.highLight(bookView.getSelectionStart(),
									bookView.getSelectionEnd(),
									bookView.getSelectedText());
							mode.finish();
							return true;
						}
					});

			MenuItem underLineAction = menu.add(Menu.NONE, 4, 2, "밑줄");
			underLineAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			underLineAction
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							callBack.underLine(bookView.getSelectionStart(),
									bookView.getSelectionEnd(),
									bookView.getSelectedText());
							mode.finish();
							return true;
						}
					});
		} else { // 삭제
			MenuItem delNoteMemoAction = menu.add(Menu.NONE, 5, 1, "삭제");
			delNoteMemoAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			delNoteMemoAction
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// The note id is looked up again at click time instead of reusing the
							// value from menu creation, so it follows the selection as it is when
							// delete is pressed.
							int noteId = bookView.isInReadNote(bookView
									.getTopLeftPosition()
									+ bookView.getSelectionStart(), bookView
									.getTopLeftPosition()
									+ bookView.getSelectionEnd());

							callBack.deleteItem(noteId);
							mode.finish();
							return true;
						}
					});

		}

		// Memo is added in both branches with order 3, so it always sits after the other items.
		MenuItem memoAction = menu.add(Menu.NONE, 3, 3, "메모");
		memoAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		memoAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				callBack.memo(bookView.getSelectionStart(),
						bookView.getSelectionEnd(), bookView.getSelectedText());
				mode.finish();
				return true;
			}
		});

		return true;
	}

}
