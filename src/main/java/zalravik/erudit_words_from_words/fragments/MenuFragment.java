/*
 * Runs the main menu screen: onCreateView inflates the layout, routes every button's click to
 * onClick and sets the initial state of the sound icon and the Buy and Play Store buttons from
 * stored preferences. onClick starts one animated fragment transaction per tap; navigation cases
 * put their screen into fragment_container, and other cases open dialogs, flip the sound settings,
 * start a purchase, open a link or share. onResume undoes the changes the online-mode tap makes,
 * and onDestroy cancels any pending server request.
 */
package zalravik.erudit_words_from_words.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import zalravik.erudit_words_from_words.AppController;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.dialogs.HelpDialog;
import zalravik.erudit_words_from_words.dialogs.LoginDialog;
import zalravik.erudit_words_from_words.ServerRequest;

public class MenuFragment extends Fragment implements View.OnClickListener {

	Button buyButton;
	/**
	 * Loaded from the default preferences in onCreateView, with 0 when the keys "level" and
	 * "balls" are absent.
	 */
	int balls, level;
	Button playButton, topButton, onlineModeButton;
	ImageButton soundToggle;
	ViewPager seasonsPager;
	FragmentManager fragmentManager;
	int rewardStep = 10;
	int rewardBase = 1000;
	
	/**
	 * The default SharedPreferences, assigned in onCreateView; onClick reads "nick" from it for
	 * the top list.
	 */
	SharedPreferences prefs;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout_ attributes have no parent to be
		// resolved against; the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_launch, null);
		playButton = (Button) view.findViewById(R.id.play);
		onlineModeButton = (Button) view.findViewById(R.id.online_mode);
		Button settingsButton = (Button) view.findViewById(R.id.settings);
		topButton = (Button) view.findViewById(R.id.top);
		Button duelsButton = (Button) view.findViewById(R.id.duels);
		ImageButton googlePlayButton = (ImageButton) view.findViewById(R.id.google_play);
		buyButton = (Button) view.findViewById(R.id.buy);
		ImageButton helpButton = (ImageButton) view.findViewById(R.id.rules);
		soundToggle = (ImageButton) view.findViewById(R.id.soundonoff);
		soundToggle.setOnClickListener(this);
		// The icon mirrors the stored "enable_sound" flag, which counts as off when it has never
		// been saved.
		if (GeneralActivity.prefs.getBoolean("enable_sound", false)) {
			soundToggle.setImageResource(R.drawable.ic_launcher_sonud_on);
		} else {
			soundToggle.setImageResource(R.drawable.ic_launcher_sonud_off);
		}
		
		settingsButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		onlineModeButton.setOnClickListener(this);
		googlePlayButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		duelsButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		ImageButton shareVkButton = (ImageButton) view.findViewById(R.id.share_vk);
		shareVkButton.setOnClickListener(this);
		ImageButton shareFbButton = (ImageButton) view.findViewById(R.id.share_facebook);
		shareFbButton.setOnClickListener(this);

		// The font is loaded from the app's assets each time the view is created.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "1palm.ttf");
		playButton.setTypeface(font, Typeface.BOLD);
		playButton.setTextColor(getResources().getColor(R.color.season_level));
		// onClick uses this manager, so clicks depend on onCreateView having run first.
		fragmentManager = getActivity().getSupportFragmentManager();
		
		boolean removeAds = GeneralActivity.prefs.getBoolean("remove_ads", false);
		// Buy is hidden when hints are off or ads are already removed. The Play Store button shows
		// only while GameUtils.marketEnabled is set.
		if (!GameUtils.hintsEnabled || removeAds) buyButton.setVisibility(View.GONE);
		if (!GameUtils.marketEnabled) googlePlayButton.setVisibility(View.GONE);
		 
		TextView seasonsTitle = (TextView) view.findViewById(R.id.seasons_title_text);
		seasonsPager = (ViewPager) view.findViewById(R.id.seasons_pager);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		level = prefs.getInt("level", 0);
		balls = prefs.getInt("balls", 0);
		return view;
	}

	/**
	 * Asks for a nickname; the top list and duels open only once one is stored, and then the
	 * screen named by fragmentName opens.
	 */
	public void showNickDialog(String fragmentName) {
		LoginDialog dialog = new LoginDialog();
		dialog.setFragmentName(fragmentName);
		dialog.show(getActivity().getSupportFragmentManager(), null);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun for every tap, even when the chosen case only opens a dialog or
		// changes a setting and leaves it empty.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		int enter = R.anim.enter;
		int exit = R.anim.exit;
		int poenter = R.anim.pop_enter;
		int poexit = R.anim.pop_exit;		
		// The first pair animates this replace; the pop pair animates the reverse when the user
		// goes back.
		transaction.setCustomAnimations(enter, exit, poenter, poexit);
		String tag = null;
		switch (v.getId()) {		
		case R.id.top:
			AppController.trackEvent("Топ список");
			// An empty stored nick, or no stored nick at all, counts as not logged in.
			if (!prefs.getString("nick", "").equals("")) {
				transaction.replace(R.id.fragment_container, Fragment.instantiate(getActivity(), TopPlayersFragment.class.getName()));
				tag = "Доска почета";
			} else {
				showNickDialog(TopPlayersFragment.class.getName());
			}
			break;
		case R.id.play:
			AppController.trackEvent("SeasonsFragment");
			((GeneralActivity)this.getActivity()).setBackButtonVisible(true);
			transaction.replace(R.id.fragment_container, Fragment.instantiate(getActivity(), SeasonsFragment.class.getName()));
			tag = "Играть";
			break;
		case R.id.online_mode:
			AppController.trackEvent("Онлайн режим");
			// Runs only while Play is visible. Opening the game hides Play and Top, so repeat taps
			// do nothing until the resume handler below shows them again.
			if (playButton.getVisibility() == View.VISIBLE) {
				// Before the words load only a wait message appears, since OnlineGameFragment's
				// refresh reads GameUtils.wordGame.
				if (GameUtils.wordGame == null) {
					Toast.makeText(getActivity(), getResources().getString(R.string.ntf_waiting), Toast.LENGTH_LONG).show();
				} else {
					onlineModeButton.setText(getResources().getString(R.string.ntf_load));
					playButton.setVisibility(View.INVISIBLE);
					topButton.setVisibility(View.INVISIBLE);
					((GeneralActivity)this.getActivity()).setBackButtonVisible(true);
					transaction.replace(R.id.fragment_container, Fragment.instantiate(getActivity(), OnlineGameFragment.class.getName())); 
				}
				tag = "Играть";
			}
			break;
		case R.id.buy:
			AppController.trackEvent("Убрать рекламму");
			// The result of the purchase goes to the activity's billingCallback, not to this
			// fragment; 10000 is the request code passed along.
			GeneralActivity.instance.billingService.launchPurchaseFlow(getActivity(), "upgrade_game", 10000, ((GeneralActivity) getActivity()).billingCallback, "");
			tag = "Убрать рекламу";
			break;
		case R.id.rules:
			AppController.trackEvent("Помощь");
			HelpDialog dialog = new HelpDialog();			
			dialog.show(getActivity().getSupportFragmentManager(), null); 
			tag = "Помощь";
			break;
		case R.id.soundonoff:
			// The shared static preferences are reloaded from the context before they are read, so
			// the toggle works from current stored values.
			GeneralActivity.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor editor = GeneralActivity.prefs.edit();
			// Sound and vibration flip together: when sound is on, both become false and the icon
			// shows off; otherwise both become true. apply writes the change in the background.
			if (GeneralActivity.prefs.getBoolean("enable_sound", false)) {
				soundToggle.setImageResource(R.drawable.ic_launcher_sonud_off);
				editor.putBoolean("enable_sound", false);
				editor.putBoolean("enable_vibrate", false);
			} else {
				soundToggle.setImageResource(R.drawable.ic_launcher_sonud_on);
				editor.putBoolean("enable_sound", true);
				editor.putBoolean("enable_vibrate", true);
			}
			editor.apply();
			break;
		case R.id.google_play:
			// startActivity throws when no installed app can handle the market URL; the exception
			// is caught and printed, and the tag is set only after a successful start.
			try {
				Intent marketApp = new Intent(Intent.ACTION_VIEW);
				marketApp.setData(Uri.parse(GameUtils.marketUrl));
				startActivity(marketApp);
				tag = "Отзыв в Google Play";
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.share_vk:
			AppController.trackEvent("vk");
			((GeneralActivity) getActivity()).shareNiToVk();
			break;
		case R.id.share_facebook:
			AppController.trackEvent("facebook");
			((GeneralActivity) getActivity()).shareNiToFacebook();
			break;
		case R.id.settings:
			AppController.trackEvent("Настройки");
			transaction.replace(R.id.fragment_container, Fragment.instantiate(getActivity(), SettingsFragment.class.getName()));
			tag = "Настройки";
			break;		
		case R.id.duels:
			// This check reads "nick" from the static GeneralActivity.prefs, while the top-list
			// check reads the fragment's own prefs field.
			if (!GeneralActivity.prefs.getString("nick", "").equals("")) {
				AppController.trackEvent("DuelsFragment");
				transaction.replace(R.id.fragment_container, Fragment.instantiate(getActivity(), DuelsFragment.class.getName()));
				tag = "Дуэли";
			} else {
				showNickDialog(DuelsFragment.class.getName());
			}
			break;
		}
		// A tap that opens no screen here adds nothing to the back stack.
		if (!transaction.isEmpty()) {
			transaction.addToBackStack(null);
		}
		// Commit runs for every tap; committing an empty transaction changes nothing.
		transaction.commit();
	}

	@Override
	public void onResume() {		
		super.onResume();
		// Restores what the online-mode tap changed: for example, after Online hides Play and Top
		// and shows the loading text, coming back to the menu makes both visible again and resets
		// the label.
		onlineModeButton.setText(getString(R.string.online_mode));
		playButton.setVisibility(View.VISIBLE);
		topButton.setVisibility(View.VISIBLE);
		((GeneralActivity)this.getActivity()).setBackButtonVisible(false);
		((GeneralActivity)this.getActivity()).setCurrentScreen("main");
	}



	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroy() {
		// Any request held in ServerRequest.currentTask is cancelled when the menu is destroyed;
		// false asks that a running task not be interrupted.
		if (ServerRequest.currentTask != null) {
			ServerRequest.currentTask.cancel(false);
		}
		super.onDestroy();
	}
}
