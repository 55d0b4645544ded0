/*
 * Builds one row per Categoria for a category list and decides, when a row's image is tapped,
 * which DetailActivity screen opens based on the row's key_cate. getView inflates a fresh
 * list_cate row on each call, sets the bold name, picks an icon from key_cate, and attaches a
 * click listener that re-reads key_cate and network state when the tap happens. The connected flag
 * is sampled once in the constructor and only gates the ad placed in the fourth row, while click
 * handling calls CallPhpServer.isOnline again on every tap. Shared preferences supply the language
 * and list_type values and receive flags that the opened screens can read.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenix.origamipapiroflexia.DetailActivity;
import com.renrenix.origamipapiroflexia.R;
import com.renrenix.origamipapiroflexia.ads.AdsDuhnn;

import java.util.ArrayList;

public class AdapterCate extends ArrayAdapter<Categoria>{
	/**
	 * Held as an Activity rather than a plain Context because rows are inflated with its
	 * LayoutInflater and the DetailActivity static helpers receive it.
	 */
	private final Activity context;
	Typeface custom_font;
	/**
	 * The same list passed to the superclass, so a position indexes both identically.
	 */
	ArrayList<Categoria> items = new ArrayList<Categoria>();
	public SharedPreferences sp;
	/**
	 * Network state captured once at construction; rows built later reuse it even if connectivity
	 * changes afterwards.
	 */
	boolean connected = false;
	
	
	public AdapterCate(Activity context,
			ArrayList<Categoria> result) {
		super(context, R.layout.list_cate, result);
		this.context = context;
		this.custom_font = DetailActivity.getDefaultTypeface(context);
		this.items = result;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		connected = CallPhpServer.isOnline(this.context);
	}

	AdapterCate adapter = this;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final View rowView;
		// A new row is inflated on every call and the view argument is not reused, so each row
		// starts from the layout's default icon and an empty ad container.
		rowView = inflater.inflate(R.layout.list_cate, null, true);

		((TextView) rowView.findViewById(R.id.tv_cate)).setTypeface(custom_font, Typeface.BOLD);
		((TextView) rowView.findViewById(R.id.tv_cate)).setText(items
				.get(position).name);
		// Captured for icon selection below; the click listener reads key_cate from items again
		// when tapped.
		final String key_cate = items.get(position).key_cate;
		rowView.findViewById(R.id.list_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// "info" is tested before the text branch, so online it opens a web page
						// chosen by the language preference ("es" or otherwise, with "en" as the
						// default), offline it shows stored text, and the title is set in both
						// cases.
						if (items.get(position).key_cate.equals("info")) {
							if (CallPhpServer.isOnline(context)) {
								if (PreferenceManager
										.getDefaultSharedPreferences(context)
										.getString("language", "en").equals("es")) {

									DetailActivity
											.showPDFCate(
													"https://es.wikipedia.org/wiki/Leyes_del_ajedrez",
													context);
								} else {
									DetailActivity
											.showPDFCate(
													"https://en.wikipedia.org/wiki/Rules_of_chess",
													context);

								}
							}
							else
							{
								DetailActivity.showText(items.get(position).key_cate,
										context);
							}
							DetailActivity.setTitle(items.get(position).name,
									context);

						}
						else if(items.get(position).key_cate.equals("bio") ||items.get(position).key_cate.equals("origin")||items.get(position).key_cate.equals("info")||items.get(position).key_cate.equals("frases") ) {
							DetailActivity.showText(items.get(position).key_cate,
									context);
							DetailActivity.setTitle(items.get(position).name,
									context);
							
						}
						else if(items.get(position).key_cate.equals("pdfs")||items.get(position).key_cate.equals("letras")||items.get(position).key_cate.equals("docu") ||items.get(position).key_cate.contains("videos")  ||items.get(position).key_cate.equals("audio") ) {
							// Keys "pdfs", "letras", "docu", "audio", or any key merely containing
							// "videos" (for example "videos2" or "videos5") open a list for that
							// key.
							DetailActivity.setList(items.get(position).key_cate,
									context);
							DetailActivity.setTitle(items.get(position).name,
									context);
							
						}
						else if(items.get(position).key_cate.equals("images")||items.get(position).key_cate.equals("img_scheme") ) {
							if (CallPhpServer.isOnline(context)) {
								// A list_type of 0, which is also the result when the preference
								// was never written, shows the image gallery; any other stored
								// value shows the same key as a list.
								if (sp.getInt("list_type", 0) == 0)
									DetailActivity.showImgs(context,
											items.get(position).key_cate);
								else
									DetailActivity.setList(
											items.get(position).key_cate,
											context);
								
								DetailActivity.setTitle(
										items.get(position).name, context);

							} else {
								DetailActivity
										.showMessage(
												context.getResources()
														.getString(
																R.string.no_connection_message),
												context);
							}
						} 
						else if(items.get(position).key_cate.equals("show_board")) {
							// allow_click is written before the connectivity check, so it is set
							// to true even when only the offline message appears.
							sp.edit().putBoolean("allow_click", true).commit();
							if (CallPhpServer.isOnline(context)) {
								DetailActivity.showWebRaw("http://chessboard.example/chess-board.php", context);
								DetailActivity.setTitle(
										items.get(position).name, context);

							} else {
								DetailActivity
										.showMessage(
												context.getResources()
														.getString(
																R.string.no_connection_message),
												context);
							}
						}
						else if(items.get(position).key_cate.equals("training") ) {
								// Unlike the other list branches, this one sets no title.
								if (CallPhpServer.isOnline(context)) {
									DetailActivity.setList(
											items.get(position).key_cate,
											context);

								} else {
									DetailActivity
											.showMessage(
													context.getResources()
															.getString(
																	R.string.no_connection_message),
													context);
								}
								

						}
						else if(items.get(position).key_cate.equals("rank") ) {
							if (CallPhpServer.isOnline(context)) {

								// show_rank is written only on the online path, just before the
								// page is opened.
								sp.edit().putBoolean("show_rank", true).commit();

								if (PreferenceManager
										.getDefaultSharedPreferences(context)
										.getString("language", "en").equals("es")) {

									DetailActivity
											.showPDFCate(
													"https://en.wikipedia.org/wiki/FIDE_world_rankings#Top_players",
													context);
								} else {
									DetailActivity
											.showPDFCate(
													"https://en.wikipedia.org/wiki/FIDE_world_rankings#Top_players",
													context);

								}

							} else {
								DetailActivity
										.showMessage(
												context.getResources()
														.getString(
																R.string.no_connection_message),
												context);
							}
						}
						
						else if(items.get(position).key_cate.contains("cantaor")) {
							// Tested last and with contains, so any key holding "cantaor" that
							// matched none of the earlier tests opens a list.
							DetailActivity.setList(items.get(position).key_cate,
									context);
							DetailActivity.setTitle(items.get(position).name,
									context);
							
						}

					}
				});

		ImageView icon = (ImageView) rowView.findViewById(R.id.img);
		// Icons are chosen by exact key match and the first matching test wins; keys that match
		// none keep whatever image the list_cate layout defines.
		if (key_cate.equals("videos") ){

			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.video));
		} else if (key_cate
				.equals("videos2")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.king));
		} else if (key_cate
				.equals("other")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.play));
		}else if(key_cate.equals("img_scheme")){
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.meme));
		} 
		else if(key_cate.equals("videos3")){
			
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.computer));
		} else if(key_cate.equals("tv_list")){
			
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.tv));
		}
		else if(key_cate.equals("training")){
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mate));
		}
		else if(key_cate.equals("show_board")){
			
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_small2));
		}else if(key_cate.equals("videos5")){
			
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.video5));
		} else if(key_cate.equals("docu")){
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.video2));
		} else if(key_cate.equals("rank")){
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.rank));
		} else if(key_cate.equals("videos4")){
			
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pawn));
		}
		else if(key_cate.equals("info")){
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.wiki));
		} else if (key_cate.equals("docu")
				|| key_cate.equals("bio")
				|| key_cate
						.equals("origin")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.text));

		} else if (key_cate
				.equals("letras")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.lyric));
		}
		 else if (key_cate
				.equals("frases")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.quotes));
		}
		// Only position 3, the fourth row, hosts an ad, and only if the constructor saw a
		// connection; the ad_type preference is set before showAdDuhnn fills the row's
		// layout_container.
		if (connected && position==3) {
			sp.edit().putString("ad_type", "banner").commit();
			LinearLayout container = (LinearLayout) rowView.findViewById(R.id.layout_container);

				new AdsDuhnn().showAdDuhnn(context, container);
		}
		// Every row is drawn slightly translucent, at 89% opacity.
		rowView.setAlpha(0.89f);
		return rowView;
	}
}
