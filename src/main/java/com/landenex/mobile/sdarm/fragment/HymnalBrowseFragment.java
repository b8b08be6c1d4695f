/*
 * Fills the tab's list with hymn entries chosen by tabNum: tab 2 lists every hymn title and tab 3
 * lists hymn topics; other tab numbers leave the list empty. Each source string from HymnalXmlUtil
 * is split on "|" into fields. Each list row is a map holding the "title" text that the adapter
 * shows and an "intent" for DisplayHymnActivity whose extras come from the same fields. Topic
 * intents carry TOPIC_START_HYMN, TOPIC_END_HYMN and SORT_ALPHA, and displayTopicHymnTitles reads
 * those same keys from the host activity's intent.
 */
package com.landenex.mobile.sdarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.activity.DisplayHymnActivity;
import com.landenex.mobile.sdarm.util.HymnalXmlUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HymnalBrowseFragment extends HymnalTabFragment {

    private static final String CLASSNAME = HymnalBrowseFragment.class.getSimpleName();
	private ListView listObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.v(CLASSNAME + ".onCreateView()", "start");
		
		View rootView = inflater.inflate(R.layout.fragment_hymnal_browse, container, false);
		
         this.listObj = (ListView) rootView.findViewById(R.id.hymnal_list);
		
		inflateView();
		
		// The soft keyboard is kept hidden on the browse tabs, which have no text input.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return rootView;
	}
	
	private void inflateView() {
		Logger.v(CLASSNAME + ".inflateView()", "inflate view");
		
		// tabNum comes from HymnalTabFragment and must be set through setTabNum before the view is
		// created; otherwise it keeps its default of -1 and hits the empty default branch.
		switch(tabNum) {
			// all hymn titles
			case 2:
				displayAllHymnTitles();
				break;

            case 3:
                displayHymnTopics();
                break;
			
			default:
				break;
		}
	}
	
	/*
	 * display all the hymn titles
	 */
	private void displayAllHymnTitles() {
		final String tag = CLASSNAME + ".displayAllHymnTitles()";
		
		Logger.v(tag, "set list");
		
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		Map<String, Object> entry = new HashMap<String, Object>();

        HymnalXmlUtil.initializeFromPref();
        // sortAlpha is fixed to true here, so the list is sorted and each label shows the title
        // first.
        boolean sortAlpha = true;
        Logger.v(tag, "sortAlpha: " + sortAlpha);
		List<String> titles = HymnalXmlUtil.getHymnTitles();

        if (sortAlpha) {
            // The whole "|"-joined string is sorted, so the order follows the first field rather
            // than the title.
            Collections.sort(titles);
        }

		for (String title : titles) {
            // StringUtils.split treats neighbouring separators as one, so an empty field would
            // shift later fields down. For a string "x|T|N", field 1 is the title T and field 2 is
            // the number N, giving the label "T - N".
            String[] details = StringUtils.split(title, "|");

            entry = new HashMap<String, Object>();

            if (sortAlpha) {
                entry.put("title", details[1] + " - " + details[2]);
            } else {
                entry.put("title", details[2] + " - " + details[1]);
            }

			Intent intent = new Intent(getActivity(), DisplayHymnActivity.class);
            intent.putExtra("HYMN_TITLE", details[1]);
            intent.putExtra("HYMN_NUM", details[2]);

			entry.put("intent", intent);
			entries.add(entry);
		}

		ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(
			this.getActivity(),
			entries, 
			R.layout.single_row_title, 
			new String[] {"title"}, 
			new int[] {R.id.title}
		);
		
		 this.listObj.setAdapter(adapter);

		Logger.v(tag, "updated list");
	}

    /*
     * display all the hymn topics
     */
    private void displayHymnTopics() {
        final String tag = CLASSNAME + ".displayHymnTopics()";

        Logger.v(tag, "set list");

        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        Map<String, Object> entry = new HashMap<String, Object>();

        HymnalXmlUtil.initializeFromPref();
        boolean sortAlpha = true;
        // As with titles, each topic string is split on "|". Field 0 is the topic name, field 1 is
        // the start hymn and field 2 is the end hymn.
        List<String> topics = HymnalXmlUtil.getHymnTopics();

        if (sortAlpha) {
            Collections.sort(topics);
        }

        Logger.v(tag, "topics: " + topics);

        for (String topic : topics) {
            String[] details = StringUtils.split(topic, "|");

            entry = new HashMap<String, Object>();

            if (sortAlpha) {
                entry.put("title", details[0]);
            } else {
                entry.put("title", details[0]);
            }

            Intent intent = new Intent(getActivity(), DisplayHymnActivity.class);
            intent.putExtra("NEXT_KEY", Globals.HYMNAL_DISPLAY_TOPIC_HYMNS);
            intent.putExtra("TOPIC_NAME", details[0]);
            intent.putExtra("TOPIC_START_HYMN", details[1]);
            intent.putExtra("TOPIC_END_HYMN", details[2]);
            // SORT_ALPHA is always true for topic entries; displayTopicHymnTitles reads it with a
            // default of false.
            intent.putExtra("SORT_ALPHA", true);

            entry.put("intent", intent);
            entries.add(entry);
        }

        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(
            this.getActivity(),
            entries,
            R.layout.single_row_title,
            new String[] {"title"},
            new int[] {R.id.title}
        );

        this.listObj.setAdapter(adapter);

        Logger.v(tag, "updated list");
    }

    /*
     * display the titles of all the hymns of a topic
     */
    private void displayTopicHymnTitles() {
        final String tag = CLASSNAME + ".displayTopicHymnTitles()";

        Logger.v(tag, "set list");

        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        Map<String, Object> entry = new HashMap<String, Object>();

        HymnalXmlUtil.initializeFromPref();
        // These extras are read from the host activity's intent, not from the fragment's
        // arguments, so they are only present when the activity was started from a topic entry's
        // intent.
        String start = getActivity().getIntent().getStringExtra("TOPIC_START_HYMN");
        Logger.d(tag, "topic start hymn: " + start);
        String end = getActivity().getIntent().getStringExtra("TOPIC_END_HYMN");
        Logger.d(tag, "topic end hymn: " + end);
        boolean sortAlpha = getActivity().getIntent().getBooleanExtra("SORT_ALPHA", false);
        Logger.v(tag, "sortAlpha: " + sortAlpha);

        List<String> titles = HymnalXmlUtil.getTopicHymnTitles(start, end);

        // When SORT_ALPHA is false, the list keeps the order returned by getTopicHymnTitles and
        // each label shows the number first.
        if (sortAlpha) {
            Collections.sort(titles);
        }

        Logger.v(tag, "titles: " + titles);

        for (String title : titles) {
            String[] details = StringUtils.split(title, "|");

            entry = new HashMap<String, Object>();

            if (sortAlpha) {
                entry.put("title", details[1] + " - " + details[2]);
            } else {
                entry.put("title", details[2] + " - " + details[1]);
            }

            Intent intent = new Intent(getActivity(), DisplayHymnActivity.class);
            intent.putExtra("HYMN_TITLE", details[1]);
            intent.putExtra("HYMN_NUM", details[2]);

            entry.put("intent", intent);
            entries.add(entry);
        }

        ListViewTitleSimpleAdapter adapter = new ListViewTitleSimpleAdapter(
            this.getActivity(),
            entries,
            R.layout.single_row_title,
            new String[] {"title"},
            new int[] {R.id.title}
        );

        this.listObj.setAdapter(adapter);

        Logger.v(tag, "updated list");
    }
}
