/*
 * Declares for Dagger which screens may be injected and how the two shared dependencies are built;
 * Injector.init hands an instance of this module to ObjectGraph.create. Only the classes listed in
 * injects are entry points for Injector.inject, and their @Inject fields are filled from the
 * providers below. complete = false lets the module be checked without every binding being
 * provided here.
 */
package com.telvavo;

import com.squareup.otto.Bus;
import com.telvavo.ui.BookCaseActivity;
import com.telvavo.ui.BookCaseBGActivity;
import com.telvavo.ui.BookCaseEditActivity;
import com.telvavo.ui.BookInfoActivity;
import com.telvavo.ui.BookSearchActivity;
import com.telvavo.ui.BookVoiceMain;
import com.telvavo.ui.CategorySearchActivity;
import com.telvavo.ui.CertifyAdultActivity;
import com.telvavo.ui.ComicViewerActivity;
import com.telvavo.ui.CommentActivity;
import com.telvavo.ui.ConfigActivity;
import com.telvavo.ui.EBookViewerActivity;
import com.telvavo.ui.IntroActivity;
import com.telvavo.ui.MemoActivity;
import com.telvavo.ui.MyHomeActivity;
import com.telvavo.ui.NavigationDrawerFragment;
import com.telvavo.ui.NewNBestActivity;
import com.telvavo.ui.NoticeViewActivity;
import com.telvavo.ui.PaymentActivity;
import com.telvavo.ui.PoemViewerActivity;
import com.telvavo.ui.ReadConfig_Activity;
import com.telvavo.ui.ReadNoteActivity;
import com.telvavo.ui.ShareKakaoActivity;
import com.telvavo.ui.UserLoginActivity;
import com.telvavo.ui.UserRegistActivity;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module for the application: one shared event bus and the service provider.
 */
@Module(
		complete = false,
		injects = {
				BookCaseActivity.class, BookCaseBGActivity.class, BookCaseEditActivity.class,
				BookInfoActivity.class, BookSearchActivity.class, BookVoiceMain.class,
				CategorySearchActivity.class, CertifyAdultActivity.class, ComicViewerActivity.class,
				CommentActivity.class, ConfigActivity.class, EBookViewerActivity.class,
				IntroActivity.class, MemoActivity.class, MyHomeActivity.class,
				NavigationDrawerFragment.class, NewNBestActivity.class, NoticeViewActivity.class,
				PaymentActivity.class, PoemViewerActivity.class, ReadConfig_Activity.class,
				ReadNoteActivity.class, ShareKakaoActivity.class, UserLoginActivity.class,
				UserRegistActivity.class
		})
public class BootstrapModule {

	// Singleton scope makes the graph build one Bus and give the same instance to every injected
	// screen, so an event posted by the drawer reaches whichever screen registered on that bus;
	// without the scope each injection would get a bus of its own.
	@Singleton
	@Provides
	Bus provideOttoBus() {
		return new Bus();
	}

	// Unscoped, so every injection gets a new provider; the provider holds no state, so nothing
	// needs sharing.
	@Provides
	BootstrapServiceProvider provideBootstrapServiceProvider() {
		return new BootstrapServiceProvider();
	}
}
