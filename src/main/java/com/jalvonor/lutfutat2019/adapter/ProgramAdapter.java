/*
 * Shows programs ordered by their startDate strings. Each row has a name, the hours, a status dot,
 * an agenda add/remove toggle and a review button. bind parses both timestamps and compares them
 * with the current time to color the dot and format the hours. The toggle calls ContentLoader and
 * swaps the icon at once. Tapping a row that has a pdfUrl opens it in a WebFragment through the
 * hosting NavigationActivity, so the context must be that activity.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.androidquery.AQuery;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.ReviewActivity;
import com.jalvonor.lutfutat2019.TKRCD;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.fragment.WebFragment;
import com.jalvonor.lutfutat2019.model.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The caller's list is kept and sorted in place by startDate when the adapter is built.
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    List<Program> programs = Collections.emptyList();
    /**
     * Used here only to swap the add button between two drawable icons.
     */
    private AQuery imageLoader;
    /**
     * A new loader is made on every add-button click.
     */
    private ContentLoader contentLoader;

    public ProgramAdapter(Context context, List<Program> programs) {
        inflater = LayoutInflater.from(context);
        // Compares the raw startDate strings, not parsed dates. This gives time order only when
        // every string has the same format and offset, e.g. "T09:00:00+03:00" before
        // "T10:00:00+03:00". A null startDate throws NullPointerException.
        if (programs.size() > 0) {
            Collections.sort(programs, new Comparator<Program>() {
                @Override
                public int compare(Program x, Program y) {
                    return x.startDate.compareTo(y.startDate);
                }
            });
        }
        this.programs = programs;
        this.context = context;
        imageLoader = new AQuery(this.context);

    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_program_item, parent, false);
        ProgramViewHolder holder = new ProgramViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        Program current = programs.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return this.programs.size();
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Program program;
        private TextView nameView, hallView, venueView, speakerView, timeView;
        private ImageView addButton, reviewButton;
        /**
         * Green background while the program runs, gray otherwise.
         */
        private View statusView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            TypefaceHelper.typeface(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            hallView = itemView.findViewById(R.id.txt_hallname);
            venueView = itemView.findViewById(R.id.txt_venuename);
            speakerView = itemView.findViewById(R.id.txt_speakers);
            timeView = itemView.findViewById(R.id.txt_hour);
            addButton = itemView.findViewById(R.id.add_event_button);
            reviewButton = itemView.findViewById(R.id.review_event_button);
            statusView = itemView.findViewById(R.id.statusView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only programs with a pdfUrl open anything on click.
            if (this.program.pdfUrl != null) {
                Bundle bundle = new Bundle();
                String fileurl = this.program.pdfUrl;
                // The extension is the text after the last dot. With no dot, lastIndexOf gives -1
                // and the whole URL is taken. For example, "files/talk.pdf" gives "pdf". The check
                // is case-sensitive, so "PDF" is not wrapped.
                String extension = fileurl.substring(fileurl.lastIndexOf(".") + 1, this.program.pdfUrl.length());
                if (extension.equals("pdf")) {
                    // PDF URLs are wrapped in Google Drive's embedded viewer URL; other URLs go to
                    // the WebFragment unchanged.
                    fileurl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + fileurl;
                }
                bundle.putString("url", fileurl);
                Fragment fragment = new WebFragment();
                fragment.setArguments(bundle);
                ((NavigationActivity) context).replaceFragment(fragment, fragment.toString());
            }

        }

        public void bind(Program item) {
            program = item;
            nameView.setText(item.name);
            // Both times must match this pattern, a date-time with a numeric zone offset.
            // Otherwise the row shows no hours and the not-live status, whatever it showed before.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            try {
                final Date currentDate = new Date();
                final Date startDate = isoFormat.parse(item.startDate);
                final Date endDate = isoFormat.parse(item.endDate);
                // Both comparisons are strict, so exactly at the start or end time the dot is
                // gray.
                if (currentDate.after(startDate) && currentDate.before(endDate)) {
                    statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_green_bg));
                } else {
                    statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_gray_bg));
                }
                // Hours come from Calendar in the device's default time zone.
                // "2019-05-10T09:00:00+03:00" shows 09:00 on a device at +03:00 but 06:00 on one
                // at +00:00.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(endDate);
                // %02d pads to two digits, so 9:05 to 10:30 shows as "09:05 - 10:30".
                String displayDate = String.format("%02d:%02d - %02d:%02d", startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE));
                timeView.setText(displayDate);
            } catch (ParseException e) {
                timeView.setText("");
                statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_gray_bg));
            }

            // A non-null agendaId means the program is already in the agenda, so the remove icon is
            // shown.
            if (program.agendaId != null) {
                imageLoader.id(addButton).image(R.drawable.remove_event_icon);
            } else {
                imageLoader.id(addButton).image(R.drawable.add_event_icon);
            }
            // Listeners are set again on each bind because the holder is reused. Both inner
            // listeners read the holder's program field when clicked.
            reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TKRCD.getAppContext(), ReviewActivity.class);
                    // An activity started from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("program", program);
                    TKRCD.getAppContext().startActivity(intent);
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentLoader = new ContentLoader(context);
                    // Removing clears agendaId locally, so the next click takes the add branch.
                    if (program.agendaId != null) {
                        contentLoader.removeFromAgenda(context, program.agendaId);
                        program.agendaId = null;
                        imageLoader.id(addButton).image(R.drawable.add_event_icon);

                    } else {
                        // agendaId is not set here, so the next click takes the remove branch only
                        // if addToAgenda sets it on the program it is given.
                        contentLoader.addToAgenda(context, program.objectId, program);
                        imageLoader.id(addButton).image(R.drawable.remove_event_icon);
                    }
                }
            });


        }

    }
}
