/*
 * Lets the current Parse user rate and review one program session passed in the "program" extra. A
 * tap on send goes through onClick to submitReview. That method checks the input and queries the
 * reviews table for an earlier review by the same user on the same session, and only if none
 * exists calls saveReview. saveReview writes the row, then re-enables the button, shows a notice
 * and clears the form. Both network steps run in the background, and their callbacks update the
 * views.
 */
package com.jalvonor.lutfutat2019;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.lutfutat2019.model.Program;

import java.util.List;

public class ReviewActivity extends AppCompatActivity implements View.OnClickListener{

	RatingBar ratingBar;

	EditText reviewText;

	Button sendButton;

	Toolbar toolbar;

	private Program session;

	@Override
	public void onClick(View v) {
		// The activity itself is the click listener, so clicks are filtered by view id, here the
		// button bound to R.id.send_button.
		if(v.getId() == R.id.send_button){
			submitReview();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		setTitle(getString(R.string.review));

		// session.objectId from this extra identifies the program row in both the query and the
		// save.
		session = (Program) getIntent().getExtras().get("program");

		sendButton.setOnClickListener(this);
	}

	private void saveReview() {
		// Creates a row in the reviews table, whose class name is read from a string resource.
		final ParseObject object = ParseObject.create(getString(R.string.table_reviews));
		object.put("user", ParseUser.getCurrentUser());
		// createWithoutData builds a pointer to the program row from its objectId alone, without
		// fetching it.
		object.put("session", ParseObject.createWithoutData(getString(R.string.table_program), session.objectId));
		object.put("review", reviewText.getText().toString());
		// The cast drops any fraction, so a rating of 3.5 is stored as 3.
		object.put("rating", (int)ratingBar.getRating());
		object.saveInBackground(new SaveCallback() {
			@Override public void done(ParseException e) {
				// The button is re-enabled before the outcome is checked, so the user can retry
				// after a failed save.
				sendButton.setEnabled(true);
				if(e == null){
					showAlert(getString(R.string.notification), getString(R.string.review_received_success));
					// Resetting the rating to 0 and the text to empty makes submitReview's guard
					// ignore an immediate second tap.
					ratingBar.setRating(0);
					reviewText.setText(null);
				}
				else{
					// A failed save is only logged, and the user sees no message.
					Log.e("error", e.toString());
				}
			}
		});
	}

	/**
	 * Nothing happens unless a rating and non-empty text are given. The query then allows at most
	 * one review per user and session; the send button is off until it is answered, so a second
	 * tap cannot save a second review.
	 */
	private void submitReview(){
		if(ratingBar.getRating() != 0 && !reviewText.getText().toString().isEmpty()){
			sendButton.setEnabled(false);
			ParseQuery<ParseObject> query = ParseQuery.getQuery(getString(R.string.table_reviews));
			query.whereEqualTo("user", ParseUser.getCurrentUser());
			query.whereEqualTo("session", ParseObject.createWithoutData(getString(R.string.table_program), session.objectId));
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override public void done(List<ParseObject> entities, ParseException e) {
					if(e == null){
						// An empty result means this user has not yet reviewed this session.
						if(entities.size() == 0){
							saveReview();
						}
						else{
							sendButton.setEnabled(true);
							showAlert(getString(R.string.warning), getString(R.string.review_sent_already));
						}
					}
					else{
						sendButton.setEnabled(true);
						Log.e("error", e.toString());
					}
				}
			});
		}
	}

	/**
	 * Shows a cancelable dialog whose single button just dismisses it.
	 */
	private void showAlert(String title, String message){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		dialog.create().show();
	}

}
