package com.landenex.mobile.sdarm.vo;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.text.style.CustomTypefaceSpan;
import com.landenex.mobile.sdarm.util.FontManager;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Hymn represents a hymn from the hymnal.
 * 
 * 
 */
public class Hymn
{
	private static final String CLASSNAME = Hymn.class.getSimpleName();

	/**
	 * Kept as text. getNumberAsInt and the favorites lookup each convert it separately.
	 */
	private String number;
	private String title;
	private String topic;
	private String stanzas;
	
	/**
	 * Ctor
	 * 
	 */
	public Hymn(String hymnNum)
	{
		this.number = hymnNum;
	}
	
	/**
	 * Ctor
	 * 
	 */
	public Hymn(String number, String title, String topic, String stanzas)
	{
		this.number = number;
		this.title = title;
		this.topic = topic;
		this.stanzas = stanzas;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * @return the hymn number as int
	 */
	public int getNumberAsInt() {
		// A blank number gives 0. A non-blank, non-numeric number throws NumberFormatException,
		// unlike NumberUtils.toInt, which returns 0.
		return StringUtils.isNotBlank(this.number) ? Integer.parseInt(this.number) : 0;
	}
	
	/**
	 * @return the title in HTML format.
	 */
	public SpannableStringBuilder getHymnTitleHtml()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getHymnTitleHtml()");
		
		StringBuilder html = new StringBuilder();
		SpannableStringBuilder title = new SpannableStringBuilder();
		
		// A blank title means the hymn was not found, so an empty builder is returned.
		if (!StringUtils.isBlank(this.title)) {
			// display hymn number and title
			html.append("<b>").append(this.number).append(" - ").append(this.title).append("</b>");

			if (StringUtils.isNotBlank(this.topic)) {
				html.append("<br />(").append(this.topic).append(")");
			}
			title.append(Html.fromHtml(html.toString()));
		}
		
		return title;
	}

	/**
	 * @return the favorites action in HTML format.
	 */
	public SpannableStringBuilder getFavoritesActionHtml()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getFavoritesActionHtml()");
		
		SpannableStringBuilder html = new SpannableStringBuilder();
		int iconId = R.string.fa_plus_circle;	// default to add action
		
		if (!StringUtils.isBlank(this.title)) {
			// set the correct action, add or remove
			if (HymnalXmlUtil.isFavorite(NumberUtils.toInt(this.number))) {
				iconId = R.string.fa_minus_circle;
			}
			html.append(ResourcesUtil.getString(iconId));
		}
		
		return html;
	}

	/**
	 * @return the hymn text in HTML format.
	 */
	public SpannableStringBuilder getHymnTextHtml()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getHymnTextHtml()");
		
		StringBuilder html = new StringBuilder();
		SpannableStringBuilder text = new SpannableStringBuilder();
		
		if (!StringUtils.isBlank(this.title)) {
			
			html.append("<br />");
	
			// extract stanza information
			String[] stanzaArr = StringUtils.splitByWholeSeparator(this.stanzas, "@$");
			for (String stanza : stanzaArr) {
	
				// get each verse within this stanza
				String[] verseArr = StringUtils.splitByWholeSeparator(stanza, "@%");
				int v = 0;	// verse number
				for (String verse : verseArr) {
					
					// make any stanza header bold
					if (v == 0) {
						html.append("<b>").append(verse.trim()).append("</b><br />");
					} else {
						html.append(verse.trim()).append("<br />");
					}
					
					v++;
				}
				v=0;
				
				// insert newline at end of each stanza
				html.append("<br />");
			}
			
			
			text.append(Html.fromHtml(html.toString()));
		}
		else {
			// The number is placed in the HTML without escaping.
			html.append("Cannot find hymn: ").append("<b>").append(this.number).append("</b>");
			text.append(Html.fromHtml(html.toString()));
		}
		
		return text;
	}

	/**
	 * @return the desired HTML, ready to display to the user.
	 */
	public SpannableStringBuilder getHtmlDisplayText()
	{
		StringBuilder log = new StringBuilder(CLASSNAME).append(".getHtmlDisplayText()");
		
		StringBuilder html = new StringBuilder();
		SpannableStringBuilder text = new SpannableStringBuilder();
		
		if (!StringUtils.isBlank(this.title)) {
			// display hymn number and title
			html.append("<b>").append(this.number).append(" - ").append(this.title).append("</b>");
			// Two non-breaking spaces follow the title before any topic line.
			html.append("&nbsp;&nbsp;");

			if (StringUtils.isNotBlank(this.topic)) {
				html.append("<br />(").append(this.topic).append(")");
			}
			html.append("<br /><br />");
	
			// extract stanza information
			String[] stanzaArr = StringUtils.splitByWholeSeparator(this.stanzas, "@$");
			for (String stanza : stanzaArr) {
	
				// get each verse within this stanza
				String[] verseArr = StringUtils.splitByWholeSeparator(stanza, "@%");
				int v = 0;	// verse number
				for (String verse : verseArr) {
					
					// make the stanza header bold
					if (v == 0) {
						html.append("<b>").append(verse.trim()).append("</b><br />");
					} else {
						html.append(verse.trim()).append("<br />");
					}
					
					v++;
				}
				v=0;
				
				// insert newline at end of each stanza
				html.append("<br />");
			}
			
			
			text.append(Html.fromHtml(html.toString()));
		}
		else {
			html.append("Cannot find hymn: ").append("<b>").append(this.number).append("</b>");
			text.append(Html.fromHtml(html.toString()));
		}
		
		return text;
	}
	
	/**
	 * Append a link to the Favorites section.
	 * 
	 * @param text
	 * @param typefaceResId string resource id of the link icon
	 * @param isAdd
	 */
	private void createFavoritesLink(SpannableStringBuilder text, int typefaceResId, boolean isAdd)
	{
		String tag = new StringBuilder(CLASSNAME).append(".createFavoritesLink()").toString();
		
		StringBuilder html = new StringBuilder();
		// startSpan and endSpan bracket only the appended link, so the icon font covers the link
		// and nothing before it.
		int startSpan = text.length();
		
		// insert the favorites link
		html.append("&nbsp;&nbsp;");
		if (isAdd) {
			html.append("<a href=\"add-favorite://");
		} else {
			html.append("<a href=\"delete-favorite://");
		}
		html.append(this.number).append("\">").append(ResourcesUtil.getString(typefaceResId)).append("</a>");
		
		text.append(Html.fromHtml(html.toString()));
		int endSpan = text.length();
		
		Logger.v(tag, "favorites link length begin/end: " + startSpan + "/" + endSpan);
		
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the icon font.
		// The trailing space is appended after the span for the same reason.
		text.setSpan(new CustomTypefaceSpan(FontManager.getTypeface("font-awesome-typeface")),
			startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// append trailing space
		text.append(" ");
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return the stanzas
	 */
	public String getStanzas() {
		return stanzas;
	}

	/**
	 * @param stanzas the stanzas to set
	 */
	public void setStanzas(String stanzas) {
		this.stanzas = stanzas;
	}

}
