/*
 * Shows the notes attached to one Bible reference as a tappable list, and lets the user add, view,
 * edit and delete them through dialogs. The caller must set bibleRef through setBibleRef before
 * the view is created, because inflateView and getNotes read it directly. Notes are read from and
 * written to BibleNotesXmlUtil, and each path initializes it before use. After a successful add,
 * update or delete, inflateView rebuilds the list and the host activity, captured in onAttach, is
 * asked to reload the chapter. Tapping a row opens viewNote, its Edit button opens editNote, and
 * that dialog's Delete button asks for confirmation first.
 */
package com.landenex.mobile.sdarm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.BibleNotesXmlUtil;
import com.landenex.mobile.sdarm.util.DisplayUtil;
import com.landenex.mobile.sdarm.util.GlobalUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.landenex.mobile.sdarm.util.ResourcesUtil;
import com.landenex.mobile.sdarm.vo.BibleReference;
import com.landenex.mobile.sdarm.vo.Note;
import com.landenex.mobile.sdarm.widget.ListViewTitleSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotesFragment
    extends Fragment
    implements FragmentObserver
{
	private static final String CLASSNAME=NotesFragment.class.getSimpleName();
	private static final String TITLE_KEY = "title";
	private static final String SUBTITLE_KEY = "subtitle";
	/**
	 * Each row map also carries the Note object under this key. The adapter binds only the title
	 * and subtitle keys, so the Note is kept for the item click handler to read back.
	 */
	private static final String NOTE_KEY = "note";
	
	/**
	 * The reference whose notes are shown. It must be non-null before onCreateView, addNote or any
	 * list refresh runs.
	 */
	private BibleReference bibleRef;
	
	private TextView notesHeaderObj;
	private ImageView btnAdd;
	private ListView noteListObj;
	
	/**
	 * The host activity, cast in onAttach. After every successful change it is told to reload the
	 * chapter so the change shows there too.
	 */
	private NotesFragmentListener activityCallback;
	
	/**
	 * The three views are looked up before inflateView is called, because inflateView writes into
	 * them. setRetainInstance(true) keeps this fragment instance, and with it bibleRef, across
	 * configuration changes, so a re-created view can be filled again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String tag=CLASSNAME+".onCreateView()";
		
		View rootView=inflater.inflate(R.layout.fragment_notes_view, container, false);
		
		Logger.d(tag, "inflate fragment: "+CLASSNAME);

		notesHeaderObj=(TextView) rootView.findViewById(R.id.notes_header);
		btnAdd=(ImageView) rootView.findViewById(R.id.add_img);
		noteListObj=(ListView) rootView.findViewById(R.id.note_list);
		
		setRetainInstance(true);

		inflateView();
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		String tag=CLASSNAME+".onAttach()";
		
		Logger.d(tag, "activity: "+activity.getClass().getName());
		
        // This makes sure that the container activity has implemented
        // the NotesFragmentListener interface. If not, it throws an exception
        try {
        	activityCallback=(NotesFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+" must implement NotesFragmentListener");
        }
	}

	/**
	 * Rebuilds the header and the note list from the current bibleRef. It runs on first view
	 * creation and again after each successful add, update or delete, so it must be safe to
	 * repeat.
	 */
	public void inflateView() {
		String tag=CLASSNAME+".inflateView()";
		
		Logger.v(tag, "notesHeaderObj: "+notesHeaderObj);

		StringBuilder sb=new StringBuilder();
		// If getVerses returns "16", the header reads "v.16 " followed by the localized notes
		// label.
		sb.append("v.").append(bibleRef.getVerses()).append(" ").append(ResourcesUtil.getString(R.string.notes));

		// set labels
		notesHeaderObj.setText(sb.toString());
		
		// update text size
		GlobalUtil.updateTextSize(notesHeaderObj);
		
		// update note list
		initNoteListObj();
		
		// setOnClickListener replaces any earlier listener, so repeated inflateView calls still
		// leave a single add handler.
		btnAdd.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Logger.d(CLASSNAME+".btnCopy.onClick()", "add button clicked");
					addNote();
				}
			}
		);
		

		Logger.d(tag, CLASSNAME+" inflated");
	}

	@Override
	public void update() {
		String tag=CLASSNAME+".update()";

		Logger.d(tag, "updating fragment");
	}

	/**
	 * Opens a dialog for a new note, pre-filled with the reference. Only Save or Cancel close it.
	 * Save stores the note under the reference key, and the list and chapter are refreshed only
	 * when the store reports success.
	 */
	public void addNote() {
		String tag=CLASSNAME+".addNote()";
	
		Logger.d(tag, "add note for: "+bibleRef);
		
		final Dialog noteDialog=new Dialog(getActivity());
		
		StringBuilder sb=new StringBuilder();
		sb.append("+Note: ");

		noteDialog.setTitle(sb.toString());
		// With cancelable false, the back key and touches outside the dialog do not close it.
		noteDialog.setCancelable(false);
		noteDialog.setContentView(R.layout.bible_note_add);

		// set the dialog size
		noteDialog.getWindow().setLayout(
			(int)(DisplayUtil.getDisplayWidth(getActivity().getWindowManager())*Globals.DIALOG_WIDTH_PERCENTAGE), 
			(int)(DisplayUtil.getDisplayHeight(getActivity().getWindowManager())*Globals.DIALOG_EDITTEXT_HEIGHT_PERCENTAGE)
		);
		// Resizes the dialog window when the soft keyboard opens, so the text fields stay
		// reachable.
		noteDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		final EditText noteBibleRefsObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_bible_refs);
		final EditText noteTitleObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_title);
		final EditText noteTextObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_text);
		final TextView urlDataObj=(TextView) noteDialog.getWindow().findViewById(R.id.urlData);

		final Button btnSaveObj = (Button) noteDialog.getWindow().findViewById(R.id.btnSave);
		final Button btnCancelObj = (Button) noteDialog.getWindow().findViewById(R.id.btnCancel);

		// pre-populate values
		noteBibleRefsObj.setText(bibleRef.getReferenceDisplay());
		// This field only shows the reference key and is logged on click. Saving reads the key
		// from bibleRef directly.
		urlDataObj.setText(bibleRef.getReferenceKey());

		noteDialog.show();

		btnSaveObj.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnSaveObj.onClick()";

					Logger.d(tag, "save note: "+noteTextObj.getText());
					Logger.d(tag, "urlData: "+urlDataObj.getText());
					
					// The dialog closes before the store call, so it is gone whatever the outcome.
					// The EditTexts are still read afterwards through the final local references.
					noteDialog.dismiss();

					// save new note
					BibleNotesXmlUtil.initialize();
					// The title and text are passed exactly as typed, including empty strings.
					boolean added=BibleNotesXmlUtil.addNote(bibleRef.getReferenceKey(), noteTitleObj.getText().toString(), noteTextObj.getText().toString());
					Logger.d(tag, "note added: "+added);
					
					if (added) {
						// refresh fragment
						inflateView();
						
						// refresh chapter
						activityCallback.reloadBibleChapter(bibleRef);
					}
				}
			}
		);		

		btnCancelObj.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnCancelObj.onClick()";

					Logger.d(tag, "cancel note: "+noteTextObj.getText());
					Logger.d(tag, "urlData: "+urlDataObj.getText());
					
					noteDialog.cancel();
				}
			}
		);		
	}	
	
	/**
	 * Opens an edit dialog for an existing note, using its title as the dialog title and
	 * pre-filling the title and text. Save updates the note by reference key and id. Delete first
	 * asks for confirmation, then removes the note by id. Each successful change refreshes the
	 * list and the chapter.
	 */
	public void editNote(final Note note) {
		String tag=CLASSNAME+".editNote()";
	
		Logger.d(tag, "edit note: "+note);
		
		// The delete handler reads the id from this copy, while the save handler uses the id
		// captured through init.
		final Note selectedNote=note;
		final Dialog noteDialog=new Dialog(getActivity());

		noteDialog.setTitle(note.getTitle());
		noteDialog.setCancelable(false);
		noteDialog.setContentView(R.layout.bible_note_edit);

		// set the dialog size
		noteDialog.getWindow().setLayout(
			(int)(DisplayUtil.getDisplayWidth(getActivity().getWindowManager())*Globals.DIALOG_WIDTH_PERCENTAGE), 
			(int)(DisplayUtil.getDisplayHeight(getActivity().getWindowManager())*Globals.DIALOG_EDITTEXT_HEIGHT_PERCENTAGE)
		);
		noteDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		final EditText noteBibleRefsObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_bible_refs);
		final EditText noteTitleObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_title);
		final EditText noteTextObj=(EditText) noteDialog.getWindow().findViewById(R.id.note_text);
		final TextView urlDataObj=(TextView) noteDialog.getWindow().findViewById(R.id.urlData);

		final Button btnSaveObj = (Button) noteDialog.getWindow().findViewById(R.id.btnSave);
		final Button btnDeleteObj = (Button) noteDialog.getWindow().findViewById(R.id.btnDelete);
		final Button btnCancelObj = (Button) noteDialog.getWindow().findViewById(R.id.btnCancel);

		// pre-populate values
		Logger.d(tag, "pre-populate note values");
		noteBibleRefsObj.setText("set note references here, there can be multiple bible references");
		noteTitleObj.setText(note.getTitle());
		noteTextObj.setText(note.getText());

		noteDialog.show();

		btnSaveObj.setOnClickListener(
			new OnClickListener() {
				// Filled by init, which is chained onto the constructor in the argument to
				// setOnClickListener, so it is set before any click can arrive.
				private int noteId;
				
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnSaveObj.onClick()";

					Logger.v(tag, "save note: "+noteTextObj.getText());
					Logger.v(tag, "urlData: "+urlDataObj.getText());
					Logger.v(tag, "noteId: "+noteId);
					
					noteDialog.dismiss();

					// save updated note
					BibleNotesXmlUtil.initialize();
					// The update uses both the reference key and the note id, with the edited
					// title and text.
					boolean updated=BibleNotesXmlUtil.updateNote(bibleRef.getReferenceKey(), noteId, noteTitleObj.getText().toString(), noteTextObj.getText().toString());
					Logger.d(tag, "note updated: "+updated);
					
					if (updated) {
						// refresh fragment
						inflateView();
						
						// refresh chapter
						activityCallback.reloadBibleChapter(bibleRef);
					}				

				}
				
				// Returns this so that creating the listener and storing the id fit in one
				// expression. For a note with id 7, the listener updates note 7.
				public OnClickListener init(int noteId) {
					this.noteId=noteId;
					
					return this;
				}
				
			}.init(note.getId())
		);		
		
		btnDeleteObj.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnDeleteObj.onClick()";

					Logger.d(tag, "delete note: "+noteTextObj.getText());
					Logger.d(tag, "urlData: "+urlDataObj.getText());

					// The confirmation dialog is built only when Delete is pressed. The edit
					// dialog stays open behind it until deletion is confirmed.
					final AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
					dialog.setMessage(ResourcesUtil.getString(R.string.msg_delete_note_confirm));
					dialog.setCancelable(false);

					// add Delete and Cancel buttons
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourcesUtil.getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String tag="AlertDialog.onClick()";
								
								Logger.d(tag, "dialog: "+dialog);
								Logger.d(tag, "which: "+which);
								Logger.d(tag, "delete");
								
								// The edit dialog closes only on confirmation. Choosing Cancel in
								// the alert leaves it open so editing can continue.
								noteDialog.dismiss();

								// delete note
								BibleNotesXmlUtil.initialize();
								// Deletion is keyed by the note id alone, without the reference
								// key that the update uses.
								boolean deleted=BibleNotesXmlUtil.deleteNote(selectedNote.getId());
								Logger.d(tag, "note deleted: "+deleted);
								
								if (deleted) {
									// refresh fragment
									inflateView();
									
									// refresh chapter
									activityCallback.reloadBibleChapter(bibleRef);
								}				
							}
						}
					);
					// The negative button only logs. AlertDialog dismisses itself after any of its
					// buttons is clicked.
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourcesUtil.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String tag="AlertDialog.onClick()";
								
								Logger.d(tag, "dialog: "+dialog);
								Logger.d(tag, "which: "+which);
								Logger.d(tag, "cancel");
							}
						}
					);
					dialog.show();
				}
			}
		);		
		
		btnCancelObj.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnCancelObj.onClick()";

					Logger.d(tag, "note: "+noteTextObj.getText());
					Logger.d(tag, "urlData: "+urlDataObj.getText());
					
					noteDialog.cancel();
				}
			}
		);		
	}
	
	/**
	 * Shows a note read-only, rendering its text as HTML. Edit hands the same note to editNote,
	 * and Close dismisses the dialog.
	 */
	public void viewNote(final Note note) {
		String tag=CLASSNAME+".viewNote()";
	
		Logger.d(tag, "view note: "+note);
		
		final Dialog noteDialog=new Dialog(getActivity());
		
		noteDialog.setTitle(note.getTitle());
		noteDialog.setCancelable(false);
		noteDialog.setContentView(R.layout.bible_note_view);

		// set the dialog size
		noteDialog.getWindow().setLayout(
				(int)(DisplayUtil.getDisplayWidth(getActivity().getWindowManager())*Globals.DIALOG_WIDTH_PERCENTAGE), 
				(int)(DisplayUtil.getDisplayHeight(getActivity().getWindowManager())*Globals.DIALOG_VIEWTEXT_HEIGHT_PERCENTAGE)
		);
		// The height comes from the view-text percentage, not the edit-text percentage used by the
		// add and edit dialogs.
		noteDialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		final TextView noteBibleRefsObj=(TextView) noteDialog.getWindow().findViewById(R.id.note_bible_refs);
		final TextView noteTextObj=(TextView) noteDialog.getWindow().findViewById(R.id.note);
		// update text size
		GlobalUtil.updateTextSize(noteTextObj);
		
		final TextView urlDataObj=(TextView) noteDialog.getWindow().findViewById(R.id.urlData);
		
		final Button btnEditObj = (Button) noteDialog.getWindow().findViewById(R.id.btnEdit);
		final Button btnCloseObj = (Button) noteDialog.getWindow().findViewById(R.id.btnClose);

		// pre-populate values
		Logger.d(tag, "pre-populate note values");
		noteBibleRefsObj.setText("set bible refs here, there can be multiple bible references");
		// Html.fromHtml renders any markup stored in the note text as formatting instead of
		// showing the raw tags.
		noteTextObj.setText(Html.fromHtml(note.getText()));

		noteDialog.show();

		btnEditObj.setOnClickListener(
			new OnClickListener() {
				private Note selectedNote;
				
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnSaveObj.onClick()";

					Logger.d(tag, "save note: "+selectedNote);
					Logger.d(tag, "urlData: "+urlDataObj.getText());

					// The view dialog is dismissed before editNote opens its own dialog, so only
					// one note dialog is visible at a time.
					noteDialog.dismiss();
					
					// edit note
					editNote(selectedNote);
				}
				
				// Same chaining pattern as in editNote: the note is stored and the listener
				// returned in one expression.
				public OnClickListener init(Note n) {
					this.selectedNote=n;
					
					return this;
				}
				
			}.init(note)
		);		
		
		btnCloseObj.setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag=CLASSNAME+".btnCloseObj.onClick()";

					Logger.d(tag, "note: "+noteTextObj.getText());
					Logger.d(tag, "urlData: "+urlDataObj.getText());
					
					noteDialog.cancel();
				}
			}
		);		
	}
	
	/**
	 * Turns each note into a row map holding its title, a preview subtitle and the Note itself,
	 * then installs the adapter and the click handler. Any exception is logged, and the list view
	 * keeps whatever adapter it had before.
	 */
	private void initNoteListObj() {
		String tag=CLASSNAME+".initNoteListObj()";
		
		Logger.v(tag, "bible ref: "+bibleRef);
		
		try {
			// setup list
			List<Note> notes=getNotes();
			List<Map<String, Object>> l=new ArrayList<Map<String, Object>>();
			Map<String, Object> m=null;
			
			Logger.v(tag, "create list obj from: "+notes);
			for(Note note : notes) {
				m=new HashMap<String, Object>();
				m.put(TITLE_KEY, note.getTitle());
				// Text of 50 characters or fewer is shown whole. A 51-character text becomes its
				// first 50 characters plus "...". The cut is made on the raw text before HTML
				// rendering.
				if (note.getText().length()<51)
					m.put(SUBTITLE_KEY, Html.fromHtml(note.getText()));
				else
					m.put(SUBTITLE_KEY, Html.fromHtml(note.getText().substring(0, 50)+"..."));
				
				m.put(NOTE_KEY, note);
				
				l.add(m);
			}
			
			// custom adapter
			ListViewTitleSimpleAdapter listAdapter=new ListViewTitleSimpleAdapter(
				getActivity(), 
				l,
				R.layout.single_row_title_subtitle,
                new String[] { TITLE_KEY, SUBTITLE_KEY },
                new int[] { R.id.title, R.id.subtitle }
			);
			
			noteListObj.setAdapter(listAdapter);
			
			noteListObj.setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos,
							long id) {
						String tag=CLASSNAME+".onItemClick()";
						Logger.v(tag, "pos: "+pos);
						Logger.v(tag, "id: "+id);
						
				        @SuppressWarnings("unchecked")
						Map<String, Object> m=(Map<String, Object>) noteListObj.getItemAtPosition(pos);
						Logger.v(tag, "option map: "+m);
						
						Note n=(Note) m.get(NOTE_KEY);
						
						Logger.v(tag, "note: "+n);
						
						viewNote(n);
					}
				}
			);

		} catch(Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}
	}

	/**
	 * Looks up the note ids stored for the reference's book, chapter and beginning verse, then
	 * loads those notes. Only the beginning verse is used, so a verse range lists the notes of its
	 * first verse. On any exception the empty list is returned.
	 */
	private List<Note> getNotes() {
		String tag=CLASSNAME+".getNotes()";
		
		List<Note> notes=new ArrayList<Note>();
		
		try {
			BibleNotesXmlUtil.initialize();
			Set<String> noteIds=BibleNotesXmlUtil.getNoteIds(bibleRef.getBookNum(), bibleRef.getChapter(), bibleRef.getBeginVerse());
			Logger.v(tag, "note ids: "+noteIds);
			notes=BibleNotesXmlUtil.getNotes(noteIds);
			Logger.v(tag, "notes: "+notes);
			
		} catch(Exception e) {
			Logger.e(tag, "Exception: "+e.toString());
		}
		
		return notes;
	}

	public BibleReference getBibleRef() {
		return bibleRef;
	}

	public void setBibleRef(BibleReference br) {
		this.bibleRef=br;
	}
	
	/**
	 * Contract the host activity must implement. This class calls reloadBibleChapter after each
	 * successful add, update or delete.
	 */
	public interface NotesFragmentListener {
		void updateNotes(BibleReference br);
		void reloadBibleChapter(BibleReference br);
	}

}
