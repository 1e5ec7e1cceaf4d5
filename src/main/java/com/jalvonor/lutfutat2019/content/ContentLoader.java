/*
 * Fetches conference content from Parse classes in the background and turns the rows into model
 * objects for RecyclerView adapters, day-tab ViewPagers, a static map fragment or the Session
 * singleton. Each loader builds a ParseQuery, calls findInBackground and does all of its work in
 * the callback, so views and lists passed in are filled later. The agenda and schedule loaders
 * chain three queries: program rows, the current user's agenda rows, then day rows. The partial
 * results live in lists captured by the nested callbacks. Account methods sign up, log out or save
 * the current ParseUser, and addToAgenda and removeFromAgenda create or delete the agenda rows
 * that the tab loaders match by session id.
 */
package com.jalvonor.lutfutat2019.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.adapter.DayPagerAdapter;
import com.jalvonor.lutfutat2019.adapter.PostAdapter;
import com.jalvonor.lutfutat2019.adapter.SpeakerAdapter;
import com.jalvonor.lutfutat2019.adapter.SpeakerFileAdapter;
import com.jalvonor.lutfutat2019.adapter.SponsorAdapter;
import com.jalvonor.lutfutat2019.adapter.TimelineAdapter;
import com.jalvonor.lutfutat2019.fragment.LocationFragment;
import com.jalvonor.lutfutat2019.model.Callback;
import com.jalvonor.lutfutat2019.model.MapMarker;
import com.jalvonor.lutfutat2019.model.PostItem;
import com.jalvonor.lutfutat2019.model.Program;
import com.jalvonor.lutfutat2019.model.ProgramEntry;
import com.jalvonor.lutfutat2019.model.ScheduleItem;
import com.jalvonor.lutfutat2019.model.Session;
import com.jalvonor.lutfutat2019.model.Speaker;
import com.jalvonor.lutfutat2019.register.SignupActivity;
import com.jalvonor.lutfutat2019.register.WelcomeFragment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ContentLoader {

    /**
     * Used as both the width and the height bound passed to PhotoHelper.compressBitmap when a
     * profile photo is uploaded.
     */
    private int imageSize = 400;
    /**
     * Row cap applied through setLimit on most list queries; rows past it are not fetched.
     * loadSettings, loadMaps and the nested day queries in the tab loaders do not apply it.
     */
    int queryLimit = 750;

    /**
     * Only warns with a toast when the network is down; construction still succeeds and later load
     * calls still issue their queries.
     */
    public ContentLoader(Context context) {
        if (!Util.isNetworkAvailable(context)) {
            DialogHelper.showToast(context, context.getString(R.string.internet_connection_error));
        }
    }

    /**
     * Shows timeline posts newest first, each with the poster's name, profile picture URL and a
     * relative creation time. On a query error or zero rows the list stays empty and no message is
     * shown.
     */
    public void loadTimeline(final Context context, final RecyclerView recyclerView) {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_timeline));
        query.orderByDescending("createdAt");
        query.include(context.getString(R.string.column_user));
        query.setLimit(queryLimit);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                // Dismissed before any check, so the progress dialog closes on errors and on empty
                // results too.
                DialogHelper.dismissProgress();
                if (e == null && parses.size() > 0) {
                    final List<ProgramEntry> entries = new ArrayList<ProgramEntry>();
                    for (int i = 0; i < parses.size(); i++) {
                        ProgramEntry entry = new ProgramEntry();

                        // The createdAt Date is formatted in the device's default zone and then
                        // parsed back by Util.parseDateToMillis, giving the millisecond value that
                        // Util.timeAgo turns into relative text.
                        String timezone = TimeZone.getDefault().getID();
                        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date_format.setTimeZone(TimeZone.getTimeZone(timezone));
                        String local_time = date_format.format(parses.get(i).getCreatedAt());
                        long timestamp = new Util().parseDateToMillis(local_time, "yyyy-MM-dd hh:mm:ss");
                        String real_time_ago = Util.timeAgo(timestamp, context);

                        try {
                            // fetchIfNeeded is synchronous and goes to the server only when the
                            // object has no data yet; include on the user column above normally
                            // makes the poster's fields available already.
                            ParseUser poster = parses.get(i).fetchIfNeeded().getParseUser(context.getString(R.string.column_user));
                            // Blank defaults, so an entry whose post has no poster, or whose
                            // poster lacks a name or picture, still binds with empty text instead
                            // of keeping stale values.
                            entry.title = "";
                            entry.imageUrl = "";
                            if (poster != null) {
                                if (poster.fetchIfNeeded().getParseFile(context.getString(R.string.column_profile_picture)) != null) {
                                    entry.imageUrl = poster.fetchIfNeeded().getParseFile(context.getString(R.string.column_profile_picture)).getUrl();
                                } else {
                                    entry.imageUrl = "";
                                }

                                if (poster.fetchIfNeeded().getString(context.getString(R.string.column_name)) != null) {
                                    entry.title = poster.fetchIfNeeded().getString(context.getString(R.string.column_name));
                                } else {
                                    entry.title = "";
                                }
                            }

                        } catch (ParseException e1) {
                            // A failed fetch only prints the trace; the entry is still added, with
                            // description and hour filled below.
                            e1.printStackTrace();
                        }

                        // Read straight from the post row, so it is null when the row has no
                        // content value.
                        entry.description = parses.get(i).getString("content");
                        entry.hour = real_time_ago;
                        entries.add(entry);
                    }

                    // The adapter is built from the complete list once, after every row has been
                    // converted.
                    TimelineAdapter adapter = new TimelineAdapter(context, entries);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Builds one tab per day that lists only the programs the current user has added to their
     * agenda. Tabs are bound only when filter equals "agenda"; with any other value the three
     * queries still run, but nothing reaches the pager. When the program table is empty, the else
     * branch binds empty day tabs whatever the filter is.
     */
    public void loadAgendaTabs(final Context context, final ViewPager viewPager, final TextView title, final FragmentManager manager, final String filter) {
        // Names of days that have at least one program, so the day query later adds placeholders
        // only for days with none.
        final HashSet<String> days_as_text = new HashSet<String>();
        // Shared across the nested callbacks: it gets one Program per program row, then one
        // placeholder per empty day, and is then sorted by day.
        final ArrayList<Program> schedules = new ArrayList<Program>();

        ParseQuery<ParseObject> programQuery = ParseQuery.getQuery(context.getString(R.string.table_program));
        // Including the day pointer lets the fetchIfNeeded calls below usually find the day data
        // already present.
        programQuery.include("day");
        programQuery.setLimit(queryLimit);
        // Program order within a day comes from this ordering. The later sort compares day sort
        // values only, and Collections.sort is stable, so equal days keep this order.
        programQuery.orderByAscending("sort");
        programQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> parses, ParseException e) {
                // On a program query error nothing is bound and no message is shown.
                if (e == null) {
                    if (parses.size() > 0) {

                        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_agenda));
                        query.include("session");
                        query.include("user");
                        query.setLimit(queryLimit);
                        // Restricts agenda rows to those whose user pointer is the logged-in user.
                        query.whereEqualTo("user", ParseUser.getCurrentUser());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            // err is not checked here; programs are converted whatever the agenda
                            // result was, and err is tested only when sessionIdMap is built.
                            public void done(final List<ParseObject> parses_agenda, ParseException err) {

                                // Every program row becomes a Program carrying its own objectId.
                                // sessionIdMap is later matched against that id.
                                for (int j = 0; j < parses.size(); j++) {
                                    Program schedule = new Program();
                                    schedule.name = parses.get(j).getString("name");
                                    schedule.objectId = parses.get(j).getObjectId();
                                    if (parses.get(j).getParseFile("pdf") != null)
                                        schedule.pdfUrl = parses.get(j).getParseFile("pdf").getUrl();

                                    try {
                                        // sort receives the day's sort value, not the program's,
                                        // which is what makes the later Collections.sort group
                                        // programs by day. If a fetch throws, sort and dayName
                                        // keep their defaults for that program.
                                        schedule.sort = parses.get(j).fetchIfNeeded().getParseObject("day").getInt("sort");
                                        schedule.dayName = parses.get(j).fetchIfNeeded().getParseObject("day").getString("name");
                                        days_as_text.add(parses.get(j).fetchIfNeeded().getParseObject("day").getString("name"));
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }

                                    schedule.startDate = parses.get(j).getString("startDate");
                                    schedule.endDate = parses.get(j).getString("endDate");
                                    schedules.add(schedule);
                                }

                                // Reads every day row in day order, with no filter and no limit,
                                // to find days that have no program.
                                ParseQuery<ParseObject> dayQuery = ParseQuery.getQuery(context.getString(R.string.table_day));
                                dayQuery.orderByAscending("sort");
                                dayQuery.findInBackground(new FindCallback<ParseObject>() {
                                    public void done(List<ParseObject> parses_days, ParseException err1) {

                                        // session id -> id of the user's agenda entry for it
                                        Map<String, String> sessionIdMap = new HashMap<>();
                                        // Checking err first short-circuits before
                                        // parses_agenda.size(), so a failed agenda query simply
                                        // leaves the map empty and every tab in agenda mode ends
                                        // up with an empty list.
                                        if (err == null && parses_agenda.size() > 0) {
                                            for (int w = 0; w < parses_agenda.size(); w++) {
                                                try {
                                                    // The agenda row's session pointer is what links it
                                                    // to a program; rows without one are skipped.
                                                    ParseObject parse = parses_agenda.get(w).fetchIfNeeded().getParseObject("session");
                                                    if (parses_agenda.get(w) != null && parse != null) {
                                                        // Keyed by the pointed-to object's id, so an agenda
                                                        // row matches a Program only when its session
                                                        // pointer holds that program row's objectId.
                                                        sessionIdMap.put(parse.getObjectId(), parses_agenda.get(w).getObjectId());
                                                    }
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }

                                        if (err1 == null) {
                                            for (int k = 0; k < parses_days.size(); k++) {
                                                // A placeholder has only dayName and sort, so its
                                                // objectId and name stay unset. In agenda mode it
                                                // never matches sessionIdMap, and in schedule mode
                                                // the name check drops it, so the day gets a tab
                                                // with an empty list.
                                                if (!days_as_text.contains(parses_days.get(k).getString("name"))) {
                                                    Program program = new Program();
                                                    program.dayName = parses_days.get(k).getString("name");
                                                    program.sort = parses_days.get(k).getInt("sort");
                                                    schedules.add(program);
                                                }
                                            }
                                        }

                                        // Orders by day sort only. Example: programs A (day sort
                                        // 2), B (day sort 1) and C (day sort 2), in that query
                                        // order, become B, A, C; A stays before C because the sort
                                        // is stable.
                                        Collections.sort(schedules, new Comparator<Program>() {
                                            @Override
                                            public int compare(Program z1, Program z2) {
                                                if (z1.sort > z2.sort)
                                                    return 1;
                                                if (z1.sort < z2.sort)
                                                    return -1;
                                                return 0;
                                            }
                                        });

                                        // Any other filter value leaves the pager without an
                                        // adapter.
                                        if (filter.equals("agenda")) {
                                            LinkedHashMap<String, ArrayList<Program>> items = new LinkedHashMap<String, ArrayList<Program>>();
                                            // agendaId is assigned as the outer loop reaches each
                                            // linked program, and the inner loop collects same-day
                                            // programs whose agendaId is already set. Example:
                                            // Monday with P1 linked, P2 not, P3 linked. At P1 the
                                            // list is [P1] and is stored. At P2 the existing list
                                            // is kept. At P3 the list [P1, P3] is merged, giving
                                            // [P1, P3].
                                            for (int i = 0; i < schedules.size(); i++) {
                                                ArrayList<Program> list = new ArrayList<Program>();
                                                if (sessionIdMap.containsKey(schedules.get(i).objectId)) {
                                                    schedules.get(i).agendaId = sessionIdMap.get(schedules.get(i).objectId);
                                                    for (int k = 0; k < schedules.size(); k++) {
                                                        if (schedules.get(i).dayName.equals(schedules.get(k).dayName)
                                                                && schedules.get(k).agendaId != null) {
                                                            list.add(schedules.get(k));
                                                        }
                                                    }

                                                    // Merging through contains keeps a program from
                                                    // being added twice when several linked programs
                                                    // share a day.
                                                    if (items.get(schedules.get(i).dayName) != null) {
                                                        ArrayList<Program> dayList = items.get(schedules.get(i).dayName);

                                                        for (int m = 0; m < list.size(); m++) {
                                                            // contains relies on Program.equals to recognise a
                                                            // program already in the day list.
                                                            if (!dayList.contains(list.get(m))) {
                                                                dayList.add(list.get(m));
                                                            }
                                                        }

                                                        items.put(schedules.get(i).dayName, dayList);

                                                    } else {
                                                        items.put(schedules.get(i).dayName, list);
                                                    }
                                                } else {
                                                    // Re-putting an existing key keeps its original
                                                    // position in the LinkedHashMap, so the day's tab
                                                    // stays where it first appeared in sorted order.
                                                    if (items.get(schedules.get(i).dayName) != null) {
                                                        ArrayList<Program> dayList = items.get(schedules.get(i).dayName);
                                                        items.put(schedules.get(i).dayName, dayList);

                                                    } else {
                                                        // The first time a day is reached through a program
                                                        // that is not on the agenda, an empty list is
                                                        // created so the day still gets a tab.
                                                        items.put(schedules.get(i).dayName, list);
                                                    }
                                                }
                                            }

                                            // Tab order is the map's insertion order: days in
                                            // ascending day sort, because schedules was sorted
                                            // before this loop.
                                            viewPager.setAdapter(new DayPagerAdapter(manager, items, title));
                                            // dayNames mirrors the map's key order, so a pager
                                            // position maps straight to its day name.
                                            final ArrayList<String> dayNames = new ArrayList<String>();
                                            for (String i : items.keySet()) {
                                                dayNames.add(i);
                                            }

                                            // onPageScrolled receives the index of the leftmost
                                            // visible page, so during a swipe the title shows that
                                            // page's day until the next page takes its place.
                                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                @Override
                                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                    // position indexes dayNames directly, because both
                                                    // follow the same key order.
                                                    title.setText(dayNames.get(position).toString());
                                                }

                                                @Override
                                                public void onPageSelected(int position) {
                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state) {
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // No program rows: the tabs come straight from the day table, one empty
                        // list per day, whatever the filter.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_day));
                        query.include("day");
                        query.setLimit(queryLimit);
                        query.orderByAscending("sort");
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> parses, ParseException e) {
                                if (e == null) {
                                    LinkedHashMap<String, ArrayList<Program>> items = new LinkedHashMap<String, ArrayList<Program>>();

                                    for (int i = 0; i < parses.size(); i++) {
                                        // Day names are the map keys, so two day rows with the
                                        // same name share a single tab.
                                        items.put(parses.get(i).getString("name"), new ArrayList<Program>());
                                    }

                                    viewPager.setAdapter(new DayPagerAdapter(manager, items, title));
                                    final ArrayList<String> dayNames = new ArrayList<String>();
                                    for (String i : items.keySet()) {
                                        dayNames.add(i);
                                    }

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            title.setText(dayNames.get(position).toString());
                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {
                                        }
                                    });
                                }

                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Matches text as a case-insensitive substring of description, title or authors. Lowercasing
     * uses the Turkish locale, so "I" folds to "ı" and "İ" to "i" on both sides. Empty text
     * matches every post. A field the row lacks is null and matches as an empty one.
     */
    private List<PostItem> filterArticles(List<PostItem> posts, String text) {
        // The search text is folded with the same Turkish locale as the fields, so both sides of
        // contains use one case mapping.
        String lowerCaseText = text.toLowerCase(new Locale("tr", "TR"));
        final List<PostItem> filteredNewsList = new ArrayList<>();
        for (PostItem article : posts) {
            final String article_txt_lowercase = article.description == null ? "" : article.description.toLowerCase(new Locale("tr", "TR"));
            final String article_title_lowercase = article.title == null ? "" : article.title.toLowerCase(new Locale("tr", "TR"));
            final String article_author_lowercase = article.author == null ? "" : article.author.toLowerCase(new Locale("tr", "TR"));
            // Example: the text "ist" matches a title "İstanbul", because the Turkish lowercase of
            // that title is "istanbul".
            if (article_txt_lowercase.contains(lowerCaseText)
                    || article_title_lowercase.contains(lowerCaseText)
                    || article_author_lowercase.contains(lowerCaseText))
                filteredNewsList.add(article);
        }
        return filteredNewsList;
    }

    /**
     * Loads posts in "sort" order and filters them live as the user types. allPosts holds the
     * same PostItem objects as the adapter list, so every search runs over the full set rather
     * than over the last filtered result.
     */
    public void loadPosts(final Context context, final RecyclerView recyclerView, final EditText editText) {
        // Clearing the adapter first keeps earlier rows from showing while the query runs.
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_posts));
        query.orderByAscending("sort");
        query.setLimit(queryLimit);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                if (e == null) {
                    if (parses.size() > 0) {
                        final List<PostItem> postItems = new ArrayList<PostItem>();
                        final List<PostItem> allPosts = new ArrayList<PostItem>();
                        for (int i = 0; i < parses.size(); i++) {
                            PostItem post = new PostItem();

                            String timezone = TimeZone.getDefault().getID();
                            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            date_format.setTimeZone(TimeZone.getTimeZone(timezone));
                            String local_time = date_format.format(parses.get(i).getCreatedAt());
                            long timestamp = new Util().parseDateToMillis(local_time, "yyyy-MM-dd hh:mm:ss");
                            String real_time_ago = Util.timeAgo(timestamp, context);
                            post.description = parses.get(i).getString("descriptionText");
                            post.author = parses.get(i).getString("authors");
                            post.title = parses.get(i).getString("title");

                            // fileUrl is set only when the row has a file; otherwise it keeps
                            // PostItem's default.
                            if (parses.get(i).getParseFile("file") != null)
                                post.fileUrl = parses.get(i).getParseFile("file").getUrl();

                            postItems.add(post);
                            allPosts.add(post);
                        }

                        PostAdapter adapter = new PostAdapter(context, postItems);
                        recyclerView.setAdapter(adapter);

                        // Attached only after a successful, non-empty load. onTextChanged runs on
                        // every edit, filters the full list and scrolls to the top so the first
                        // match is visible.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Clearing the field passes "", which matches every post and
                                // restores the full list.
                                final List<PostItem> filteredList = filterArticles(allPosts, s.toString());
                                adapter.updateItems(filteredList);
                                recyclerView.scrollToPosition(0);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });

                    } else {
                        // A successful query with no rows shows error_posts and leaves the list
                        // without an adapter.
                        DialogHelper.showToast(context, context.getString(R.string.error_posts));
                    }

                } else {
                    // Query errors append the exception text to the generic error message.
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Only the first row of the settings table is read. Its file URLs are stored in the Session
     * singleton before callback.execute runs. The callback runs only after a successful query that
     * returned at least one row, so a caller gets no signal on an error or an empty table.
     */
    public void loadSettings(final Context context, final Callback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_settings));
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                if (e == null) {
                    if (parses.size() > 0) {
                        // A missing file leaves the value already held by Session unchanged.
                        ParseFile bottomAds = parses.get(0).getParseFile("bottom_ads");
                        if (bottomAds != null)
                            Session.getInstance().setBottomAdUrl(bottomAds.getUrl());

                        // The column name fixes which single splash image is taken; no other size
                        // is read.
                        ParseFile splashScreen = parses.get(0).getParseFile("splash_screen_1080_1920");
                        if (splashScreen != null)
                            Session.getInstance().setSplashUrl(splashScreen.getUrl());

                        // Runs after both URLs have been stored, so the callback can read them
                        // from Session.
                        callback.execute();
                    }
                }
            }
        });
    }

    /**
     * One ScheduleItem per sponsor, ordered by sort. Image and link default to "".
     */
    public void loadSponsors(final Context context, final RecyclerView recyclerView) {
        // Clearing the adapter first keeps earlier sponsor rows from showing while the query runs.
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_sponsor));
        query.orderByAscending("sort");
        query.setLimit(queryLimit);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                // Dismissed before the checks, so the progress dialog closes on every outcome.
                DialogHelper.dismissProgress();
                if (e == null) {
                    if (parses.size() > 0) {
                        final List<ScheduleItem> sponsors = new ArrayList<ScheduleItem>();
                        for (int i = 0; i < parses.size(); i++) {
                            ScheduleItem sponsor = new ScheduleItem();

                            sponsor.imageUrl = "";
                            if (parses.get(i).getParseFile("image") != null)
                                sponsor.imageUrl = parses.get(i).getParseFile("image").getUrl();
                            sponsor.type = parses.get(i).getString("type");
                            sponsor.title = parses.get(i).getString("name");
                            sponsor.linkUrl = "";
                            // The link stays "" when the row has no url value, so the adapter
                            // never receives null for it.
                            if (parses.get(i).getString("url") != null)
                                sponsor.linkUrl = parses.get(i).getString("url");

                            sponsors.add(sponsor);
                        }

                        SponsorAdapter adapter = new SponsorAdapter(context, sponsors);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // A successful query with no rows shows error_sponsor instead of an empty
                        // list.
                        DialogHelper.showToast(context, context.getString(R.string.error_sponsor));
                    }
                } else {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Uses the same three-query chain as loadAgendaTabs, but each day tab lists every program of
     * that day. Programs on the user's agenda are marked with agendaId. Tabs are bound only when
     * filter equals "schedule". Unlike the agenda loader, the progress dialog is dismissed as soon
     * as the program query returns.
     */
    public void loadScheduleTabs(final Context context, final ViewPager viewPager, final TextView title, final FragmentManager manager, final String filter) {
        final HashSet<String> days_as_text = new HashSet<String>();
        final ArrayList<Program> schedules = new ArrayList<Program>();

        ParseQuery<ParseObject> programQuery = ParseQuery.getQuery(context.getString(R.string.table_program));
        programQuery.include("day");
        programQuery.orderByAscending("sort");
        programQuery.setLimit(queryLimit);
        programQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> parses, ParseException e) {
                // Dismissed before the result is checked, so it closes even though the nested
                // queries are still running.
                DialogHelper.dismissProgress();
                if (e == null) {
                    if (parses.size() > 0) {

                        // The user's agenda rows are needed only to mark programs; they do not
                        // decide which programs are shown.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_agenda));
                        query.include("session");
                        query.include("user");
                        query.setLimit(queryLimit);
                        query.whereEqualTo("user", ParseUser.getCurrentUser());
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(final List<ParseObject> parses_agenda, ParseException err) {

                                // Conversion matches loadAgendaTabs: sort and dayName come from
                                // the program's day pointer.
                                for (int j = 0; j < parses.size(); j++) {
                                    Program schedule = new Program();
                                    schedule.name = parses.get(j).getString("name");
                                    schedule.objectId = parses.get(j).getObjectId();

                                    if (parses.get(j).getParseFile("pdf") != null)
                                        schedule.pdfUrl = parses.get(j).getParseFile("pdf").getUrl();

                                    try {
                                        // The day's sort value, not the program's, so the later
                                        // sort groups programs by day.
                                        schedule.sort = parses.get(j).fetchIfNeeded().getParseObject("day").getInt("sort");
                                        schedule.dayName = parses.get(j).fetchIfNeeded().getParseObject("day").getString("name");
                                        days_as_text.add(parses.get(j).fetchIfNeeded().getParseObject("day").getString("name"));
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }

                                    schedule.startDate = parses.get(j).getString("startDate");
                                    schedule.endDate = parses.get(j).getString("endDate");
                                    schedules.add(schedule);
                                }

                                ParseQuery<ParseObject> dayQuery = ParseQuery.getQuery(context.getString(R.string.table_day));
                                dayQuery.orderByAscending("sort");
                                dayQuery.findInBackground(new FindCallback<ParseObject>() {
                                    // The day query only adds placeholders for days without
                                    // programs; its ordering does not decide tab order, which
                                    // comes from the sort below.
                                    public void done(List<ParseObject> parses_days, ParseException err1) {

                                        // session id -> id of the user's agenda entry for it
                                        Map<String, String> sessionIdMap = new HashMap<>();
                                        // A failed agenda query leaves the map empty, so the
                                        // schedule still shows but no program carries an agendaId.
                                        if (err == null && parses_agenda.size() > 0) {
                                            for (int w = 0; w < parses_agenda.size(); w++) {
                                                try {
                                                    ParseObject parse = parses_agenda.get(w).fetchIfNeeded().getParseObject("session");
                                                    if (parses_agenda.get(w) != null && parse != null) {
                                                        sessionIdMap.put(parse.getObjectId(), parses_agenda.get(w).getObjectId());
                                                    }
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }

                                        // On a day query error no placeholders are added, and days
                                        // without programs get no tab.
                                        if (err1 == null) {
                                            for (int k = 0; k < parses_days.size(); k++) {
                                                if (!days_as_text.contains(parses_days.get(k).getString("name"))) {
                                                    Program program = new Program();
                                                    program.dayName = parses_days.get(k).getString("name");
                                                    program.sort = parses_days.get(k).getInt("sort");
                                                    schedules.add(program);
                                                }
                                            }
                                        }

                                        // Stable sort on day sort, so programs keep their query
                                        // order within each day.
                                        Collections.sort(schedules, new Comparator<Program>() {
                                            @Override
                                            public int compare(Program z1, Program z2) {
                                                if (z1.sort > z2.sort)
                                                    return 1;
                                                if (z1.sort < z2.sort)
                                                    return -1;
                                                return 0;
                                            }
                                        });

                                        // Any other filter value leaves the pager without an
                                        // adapter.
                                        if (filter.equals("schedule")) {
                                            LinkedHashMap<String, ArrayList<Program>> items = new LinkedHashMap<String, ArrayList<Program>>();
                                            for (int i = 0; i < schedules.size(); i++) {
                                                // agendaId is the agenda row's objectId, the value
                                                // removeFromAgenda takes to delete the entry.
                                                if (sessionIdMap.containsKey(schedules.get(i).objectId)) {
                                                    schedules.get(i).agendaId = sessionIdMap.get(schedules.get(i).objectId);
                                                }
                                                // The day's list is rebuilt on every iteration and
                                                // replaces the previous one under the same key. It
                                                // holds the same Program objects, so an agendaId
                                                // assigned on a later iteration is still visible in
                                                // it. Example: Tuesday with P4 and P5 gives [P4, P5]
                                                // at both iterations. The name check drops
                                                // placeholders, so an empty day keeps an empty tab.
                                                ArrayList<Program> list = new ArrayList<Program>();
                                                for (int k = 0; k < schedules.size(); k++) {
                                                    if (schedules.get(i).dayName.equals(schedules.get(k).dayName) &&
                                                            schedules.get(k).name != null) {
                                                        list.add(schedules.get(k));
                                                    }
                                                }
                                                // put on an existing key replaces the list but keeps
                                                // the day's original position in tab order.
                                                items.put(schedules.get(i).dayName, list);
                                            }

                                            // Tabs follow the order in which days first appear in
                                            // the sorted schedules.
                                            viewPager.setAdapter(new DayPagerAdapter(manager, items, title));
                                            final ArrayList<String> dayNames = new ArrayList<String>();
                                            for (String i : items.keySet()) {
                                                dayNames.add(i);
                                            }
                                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                @Override
                                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                    title.setText(dayNames.get(position).toString());
                                                }

                                                @Override
                                                public void onPageSelected(int position) {
                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state) {
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // No program rows: one empty tab per day row, bound whatever the filter.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_day));
                        query.include("day");
                        query.setLimit(queryLimit);
                        query.orderByAscending("sort");
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> parses, ParseException e) {
                                if (e == null) {
                                    LinkedHashMap<String, ArrayList<Program>> items = new LinkedHashMap<String, ArrayList<Program>>();

                                    for (int i = 0; i < parses.size(); i++) {
                                        items.put(parses.get(i).getString("name"), new ArrayList<Program>());
                                    }

                                    viewPager.setAdapter(new DayPagerAdapter(manager, items, title));
                                    final ArrayList<String> dayNames = new ArrayList<String>();
                                    for (String i : items.keySet()) {
                                        dayNames.add(i);
                                    }

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            title.setText(dayNames.get(position).toString());
                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Lists speakers in sort order with live name search. On a query error or zero rows nothing is
     * bound and no message is shown.
     */
    public void loadSpeakers(final Context context, final RecyclerView recyclerView, final EditText editText) {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_speakers));
        query.orderByAscending("sort");
        query.setLimit(queryLimit);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                // Both conditions are required; an empty result leaves the adapter cleared and
                // adds no search listener.
                if (e == null && parses.size() > 0) {
                    final List<Speaker> speakers = new ArrayList<Speaker>();
                    final List<Speaker> allSpeakers = new ArrayList<Speaker>();
                    for (int i = 0; i < parses.size(); i++) {
                        Speaker speaker = new Speaker();

                        // Both setName and the public name field receive the same value;
                        // filterSpeakers reads the field.
                        speaker.setName(parses.get(i).getString("name"));
                        speaker.photoUrl = "";

                        if (parses.get(i).getParseFile("image") != null)
                            speaker.photoUrl = parses.get(i).getParseFile("image").getUrl();

                        speaker.name = parses.get(i).getString("name");
                        speaker.company = parses.get(i).getString("company");
                        speaker.title = parses.get(i).getString("job");
                        speaker.bio = parses.get(i).getString("bio");
                        speaker.objectId = parses.get(i).getObjectId();
                        // An empty agendaId is set on each speaker; nothing here links a speaker
                        // to an agenda row.
                        speaker.agendaId = "";
                        speakers.add(speaker);
                        allSpeakers.add(speaker);
                    }

                    // speakers and allSpeakers hold the same Speaker objects; the adapter gets one
                    // list and the search always runs over the other.
                    SpeakerAdapter adapter = new SpeakerAdapter(context, speakers);
                    recyclerView.setAdapter(adapter);

                    // Added only after a successful load; each edit filters allSpeakers, so
                    // deleting characters widens the result again.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Clearing the search passes "", which matches every speaker and
                            // restores the full list.
                            final List<Speaker> filteredList = filterSpeakers(allSpeakers, s.toString());
                            adapter.updateItems(filteredList);
                            recyclerView.scrollToPosition(0);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves a new agenda row that links the current user to the session whose id is given. On
     * success the new objectId is written into program.agendaId, so the same Program can later be
     * passed to removeFromAgenda without reloading the tabs.
     */
    public void addToAgenda(final Context context, String id, final Program program) {
        final ParseObject parseObject = new ParseObject(context.getString(R.string.table_agenda));
        // Only a pointer is built; no Session data is fetched, and the save stores just the
        // reference.
        ParseObject sessionObject = ParseObject.createWithoutData("Session", id);
        parseObject.put(context.getString(R.string.column_program), sessionObject);
        parseObject.put(context.getString(R.string.column_user), ParseUser.getCurrentUser());
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // The objectId is assigned by the server during the save, so it is read only
                    // inside the success branch.
                    program.agendaId = parseObject.getObjectId();
                    DialogHelper.showToast(context, context.getString(R.string.agenda_adding_successful));
                } else {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Deletes the agenda row with the given objectId. deleteEventually queues the delete while the
     * device is offline and sends it later, so the callback may run long after this call. The
     * caller's Program.agendaId is not cleared here.
     */
    public void removeFromAgenda(final Context context, final String objectId) {
        final ParseObject parseObject = ParseObject.createWithoutData(context.getString(R.string.table_agenda), objectId);
        // Only the id is needed for the delete, so the row is built without data instead of being
        // fetched first.
        parseObject.deleteEventually(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    DialogHelper.showToast(context, context.getString(R.string.agenda_removed_successful));
                } else {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Loads map markers in name order and hands them to LocationFragment through its static
     * locations field, followed by LocationFragment.showMap. The query sets no limit.
     */
    public void loadMaps(final Context context, final RecyclerView recyclerView) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_maps));
        query.orderByAscending("name");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                // Dismissed before the checks, so the progress dialog closes on every outcome.
                DialogHelper.dismissProgress();
                if (e == null) {
                    if (parses.size() > 0) {
                        final List<MapMarker> mapItems = new ArrayList<MapMarker>();

                        for (int i = 0; i < parses.size(); i++) {
                            MapMarker mapItem = new MapMarker();
                            mapItem.title = parses.get(i).getString("title");
                            mapItem.snippet = parses.get(i).getString("address");
                            // The marker's address field is filled from the "number" column, while
                            // its snippet comes from the "address" column.
                            mapItem.address = parses.get(i).getString("number");
                            mapItem.latitude = parses.get(i).getDouble("lat");
                            mapItem.longitude = parses.get(i).getDouble("lon");
                            mapItems.add(mapItem);
                        }

                        // The list is passed through a static field rather than an argument, so it
                        // is assigned before showMap is called.
                        LocationFragment.locations = mapItems;
                        LocationFragment.showMap();

                    } else {
                        DialogHelper.showToast(context, context.getString(R.string.error_maps));
                    }

                } else {
                    // Uses the exception message here, where other loaders use the exception's
                    // toString.
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Speaker objects are reused for session files. name holds the session name and photoUrl its PDF
     * URL, or "" when there is none. On error or no rows the list stays empty.
     */
    public void loadSpeakerSessions(final Context context, String objectId, final RecyclerView recyclerView) {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(context.getString(R.string.table_speaker_detail));
        // Filters detail rows by a pointer to the Speaker object with the given id, so only that
        // speaker's sessions are listed.
        query.whereEqualTo("speaker", ParseObject.createWithoutData("Speaker", objectId));
        query.orderByAscending("sort");
        query.setLimit(queryLimit);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> parses, ParseException e) {
                // An error and an empty result look the same here: the adapter stays cleared and
                // no message is shown.
                if (e == null && parses.size() > 0) {
                    final List<Speaker> files = new ArrayList<Speaker>();
                    for (int i = 0; i < parses.size(); i++) {
                        Speaker file = new Speaker();

                        file.photoUrl = "";

                        if (parses.get(i).getParseFile("pdf") != null)
                            file.photoUrl = parses.get(i).getParseFile("pdf").getUrl();

                        // The session name goes into the name field that SpeakerFileAdapter shows.
                        file.name = parses.get(i).getString("session_name");
                        files.add(file);
                    }

                    SpeakerFileAdapter adapter = new SpeakerFileAdapter(context, files);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Keeps speakers whose name contains text anywhere, ignoring case; empty text keeps every
     * speaker. Example: "ka" matches any name containing "Ka" or "ka".
     */
    private List<Speaker> filterSpeakers(List<Speaker> speakers, String text) {
        // Lowercasing uses the default locale, unlike the fixed Turkish locale in filterArticles,
        // so the same query can fold differently on devices with other locales.
        String lowerCaseText = text.toLowerCase();
        final List<Speaker> filteredNewsList = new ArrayList<>();
        for (Speaker speaker : speakers) {
            // Only the name is searched; company, title and bio do not take part.
            final String name_lowercase = speaker.name.toLowerCase();
            if (name_lowercase.contains(lowerCaseText))
                filteredNewsList.add(speaker);
        }
        return filteredNewsList;
    }

    /**
     * Creates an account whose username and email are both the given email, with the display name
     * stored in the name column. On success the app moves to the menu through
     * WelcomeFragment.goToMenu; on failure the Parse error message is shown as a toast.
     */
    public void signUp(final Context context, String email, String password, String name) {
        ParseUser user = new ParseUser();
        // Using the email as the username is what lets the account be found by email at login.
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);
        user.put(context.getString(R.string.column_name), name);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                DialogHelper.dismissProgress();
                if (e == null) {
                    // A new WelcomeFragment is created only to call goToMenu with this context.
                    new WelcomeFragment().goToMenu(context);
                } else {
                    // The progress dialog is already dismissed above, so it closes on both paths.
                    DialogHelper.showToast(context, e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Asks for confirmation before logging out. The cancel button only closes the dialog. The OK
     * button logs out in the background and then opens SignupActivity as a new task.
     */
    public void confirmLogout(final Activity activity) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity, R.style.AlertStyle);
        ad.setTitle(activity.getString(R.string.logout));
        ad.setMessage(R.string.logout_text);
        ad.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface arg0, final int arg1) {
                arg0.cancel();
                // The dialog is cancelled before logout starts, so it does not stay on screen
                // while the request runs.
                ParseUser.logOutInBackground(new LogOutCallback() {
                    @Override
                    public void done(ParseException e) {
                        // Runs whether or not logout reported an error. CLEAR_TASK together with
                        // NEW_TASK removes the old activities, so Back cannot return to screens of
                        // the logged-out user.
                        activity.startActivity(new Intent(activity, SignupActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
        });

        ad.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface arg0, final int arg1) {
                arg0.cancel();
            }
        });
        ad.show();
    }

    /**
     * The photo is compressed to fit within imageSize and uploaded with a blocking save before the
     * user is saved. If the upload fails, the error is shown and nothing is saved.
     */
    public void updateProfileWithPhoto(final Context context, String name, String company, String position, long phoneNumber, Bitmap bitmap) {
        // Shown first and dismissed on every exit: the upload failure path, or the save callback.
        DialogHelper.showProgress(context, context.getString(R.string.profile_info_updating));

        ParseUser user = ParseUser.getCurrentUser();
        user.put(context.getString(R.string.column_name), name);
        user.put(context.getString(R.string.column_company_name), company);
        user.put(context.getString(R.string.column_phonenumber), phoneNumber);
        user.put(context.getString(R.string.column_position), position);
        if (bitmap != null) {
            PhotoHelper photoHelper = new PhotoHelper();
            // The photo is compressed before upload so the stored picture stays within imageSize
            // in both dimensions.
            ByteArrayOutputStream stream = photoHelper.compressBitmap(bitmap, imageSize, imageSize);
            final ParseFile file = new ParseFile(context.getString(R.string.profile_picture_name), stream.toByteArray());
            try {
                // file.save is synchronous and blocks the calling thread until the upload
                // finishes. The file must be saved before it can be put on the user, so the user's
                // save can then reference it.
                file.save();
                user.put(context.getString(R.string.column_profile_picture), file);
            } catch (ParseException e1) {
                e1.printStackTrace();
                DialogHelper.dismissProgress();
                DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e1.getMessage());
                // The fields put above stay set on the local ParseUser object but are not saved by
                // this call.
                return;
            }
        }

        // With a null bitmap only the text fields and the phone number are saved, and the existing
        // profile picture column is left as it was.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                DialogHelper.dismissProgress();
                if (e == null) {
                    DialogHelper.showToast(context, context.getString(R.string.profile_info_successful));
                } else {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Changes the current user's login email, which is used as the username too, and changes the
     * password only when a new one is given.
     */
    public void updateProfile(final Context context, String email, String password) {
        DialogHelper.showProgress(context, context.getString(R.string.profile_info_updating));
        ParseUser user = ParseUser.getCurrentUser();
        user.setUsername(email);
        // An empty string keeps the current password, so the email can be changed without setting
        // a new password.
        if (!password.equals(""))
            user.setPassword(password);
        user.setEmail(email);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                DialogHelper.dismissProgress();
                if (e == null) {
                    DialogHelper.showToast(context, context.getString(R.string.profile_info_successful));
                } else {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

}
