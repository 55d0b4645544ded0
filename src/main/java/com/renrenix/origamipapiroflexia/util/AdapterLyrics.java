/*
 * Renders Lyric entries as list_cate rows and routes a tap to a web page, a PDF or the lyric text
 * depending on the entry's wiki and errata flags, with wiki tested first. Errata rows get smaller
 * text and a book icon, and night_mode filters the icon and recolours the text and background. The
 * listener casts the context to DetailActivity to reset pdf_tries, so the adapter needs a
 * DetailActivity host.
 */
package com.renrenix.origamipapiroflexia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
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
import com.renrenix.origamipapiroflexia.ads.UtilDuhnn;

import java.util.ArrayList;

public class AdapterLyrics extends ArrayAdapter<Lyric>{
	private final Activity context;
	Typeface custom_font;
	ArrayList<Lyric> items = new ArrayList<Lyric>();
	public SharedPreferences sp;
	
	
	public AdapterLyrics(Activity context,ArrayList<Lyric> result) {
		super(context, R.layout.list_cate, result);
		this.context = context;
		this.custom_font = DetailActivity.getDefaultTypeface(context);
		this.items = result;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	AdapterLyrics adapter = this;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final View rowView;
		rowView = inflater.inflate(R.layout.list_cate, null, true);

		((TextView) rowView.findViewById(R.id.tv_cate)).setTypeface(custom_font);
		((TextView) rowView.findViewById(R.id.tv_cate)).setText(items
				.get(position).title);
		// The pixel dimension is divided by density to give the sp value setTextSize expects, as
		// in the course rows.
		if (sp.getBoolean("use_higher_font", false)){
			((TextView) rowView.findViewById(R.id.tv_cate)).setTextSize(context.getResources().getDimension(R.dimen.toastTextSize)/context.getResources().getDisplayMetrics().density);
		
		}
		((ImageView) rowView.findViewById(R.id.img)).setImageDrawable(context.getResources().getDrawable(R.drawable.lyric)); 
			// Applied after the font preference, so an errata row's textSize3 replaces the larger
			// font even when use_higher_font is on.
			if (items
					.get(position).errata) {
				((TextView) rowView.findViewById(R.id.tv_cate)).setTextSize(context.getResources().getDimension(R.dimen.textSize3)/context.getResources().getDisplayMetrics().density);
				
				 ((ImageView)
						 rowView.findViewById(R.id.img)).setImageDrawable(context.getResources().getDrawable(R.drawable.book)); 

			}

		
		
		rowView.findViewById(R.id.list_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DetailActivity) context).pdf_tries = 0;
				if (items
						.get(position).wiki) {

					if (CallPhpServer.isOnline(context)) {
						sp.edit()
								.putBoolean("show_wiki", true)
								.commit();

						// The Spanish page is used only when the language is "es" and wiki_es has
						// text; otherwise the English page opens, which is also the case when the
						// language was never set.
						if (sp.getString("language", "en").equals("es")
								&& items.get(position).wiki_es
										.length() > 0) {
							DetailActivity.showPDFCate(
									items.get(position).wiki_es, context);

						} else {
							DetailActivity.showPDFCate(
									items.get(position).wiki_en, context);
						}

					} else {


							// Offline, a wiki entry falls back to local text only when both part1
							// and part2 are non-empty; otherwise the no-connection message is
							// shown.
							if (items.get(position).part1.length() > 0
									&& items.get(position).part2.length() > 0) {
								DetailActivity
										.showLyric(items.get(position), context);
							} else {
								DetailActivity.showMessage(
										context.getResources().getString(
												R.string.no_connection_message),
										context);
							}
						
					}
					
					
				}  
				else if (items
						.get(position).errata) {
					if (CallPhpServer.isOnline(context)) {
						// The URL and title are stored before the PDF opens, so they remain
						// available in preferences after this screen is left.
						PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putString(
								"last_pdf_url",
								items.get(position).url)
						.commit();
						PreferenceManager
						.getDefaultSharedPreferences(context)
						.edit()
						.putString(
								"last_pdf_title",
								items.get(position).title)
						.commit();
						DetailActivity.showPDFCate(items.get(position).url,
								context);
					} else {
						DetailActivity.showMessage(context.getResources()
								.getString(R.string.no_connection_message),
								context);
					}
				} else {
					DetailActivity.showLyric(items.get(position),
							context);
				}
			}
		});
		// The fourteenth row (position 13) hosts an ad in its layout_container; unlike the
		// category rows, no connectivity check or ad_type write comes first.
		if(position==13){
			LinearLayout container = (LinearLayout) rowView.findViewById(R.id.layout_container);
				new AdsDuhnn().showAdDuhnn(context, container);
		}
		// Night mode is applied only when the flag is set; because each row is freshly inflated,
		// rows drawn without it keep the layout's default colours.
		if(sp.getBoolean("night_mode", false)){
			((ImageView)rowView.findViewById(R.id.img)).
			setColorFilter(new ColorMatrixColorFilter(UtilDuhnn.NEGATIVE));
			((TextView) rowView.findViewById(R.id.tv_cate)).
			setTextColor(context.getResources().getColor(R.color.white));
			rowView.setBackgroundColor(context.getResources().
					getColor(R.color.grey_high));	
		}

		rowView.setAlpha(0.89f);
		return rowView;
	}
}
