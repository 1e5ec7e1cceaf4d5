/*
 * ButterKnife binds the search box and the result list. On each edit a text watcher either clears
 * the results or starts loadPrograms, which hands on to loadSpeakers and then to loadAbstracts.
 * Each step's callback first calls isCurrent, then stores its list and either starts the next step
 * or, at the end, redraws. refreshResults turns the lists into one adapter. Its click listener
 * picks WebFragment, SpeakerDetailFragment or PostDetailFragment by item type and shows it through
 * NavigationActivity.replaceFragment.
 */
package com.jalvonor.lutfutat2019.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.adapter.ItemListAdapter;
import com.jalvonor.lutfutat2019.adapter.SearchAdapter;
import com.jalvonor.lutfutat2019.content.Util;
import com.jalvonor.lutfutat2019.fragment.post.PostDetailFragment;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerDetailFragment;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerListFragment;
import com.jalvonor.lutfutat2019.model.HeaderItem;
import com.jalvonor.lutfutat2019.model.PostItem;
import com.jalvonor.lutfutat2019.model.Speaker;
import com.jalvonor.lutfutat2019.model.SpeakerFile;
import com.jalvonor.lutfutat2019.view.DividerItemDecoration;
import com.jalvonor.lutfutat2019.view.SearchResultView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Live search over three tables, run as a chain: programs, then speakers, then abstracts. Each
 * step stores its own result list, and the last step redraws a single list grouped under section
 * headers. A chain stops at its next answer once the box no longer holds its term, or once the
 * fragment has left its activity.
 */
public class SearchFragment extends Fragment {

    /**
     * Set by SearchFragment_ViewBinding during ButterKnife.bind in onCreateView. They are
     * package-private so that class can assign them.
     */
    EditText searchEditText;
    RecyclerView recyclerView;

    /**
     * One list per result section. Each search step assigns a new list to its field instead of
     * adding to the old one, so a single list never holds results of two terms.
     */
    private List<Speaker> speakers = new ArrayList<>();
    private List<SpeakerFile> speakerFiles = new ArrayList<>();
    private List<ParseObject> programs = new ArrayList<>();
    private List<PostItem> posts = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Binding must come before the listener below, which reads searchEditText.
        ButterKnife.bind(this, view);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String search = searchEditText.getText().toString();
                // An empty box empties the three searched lists and redraws, which clears those
                // sections. A single character matches neither branch, so the last results stay on
                // screen.
                if (search.isEmpty()) {
                    speakers.clear();
                    programs.clear();
                    posts.clear();
                    refreshResults();
                }
                // Each edit with two or more characters starts a new chain, and an older chain
                // still waiting drops out at its next isCurrent check. Typing "ab" then "abc"
                // starts two chains, and any answer for "ab" that arrives after the "c" is
                // ignored.
                if (search.length() >= 2) {
                    loadPrograms(search);
                }

            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The last step matches the term case-insensitively against title, descriptionText and
     * authors. It keeps up to 100 rows in ascending sort order and then redraws every section.
     */
    private void loadAbstracts(final String search) {
        final ParseQuery nameQuery = ParseQuery.getQuery(getString(R.string.table_abstracts));
        final ParseQuery textQuery = ParseQuery.getQuery(getString(R.string.table_abstracts));
        final ParseQuery authorQuery = ParseQuery.getQuery(getString(R.string.table_abstracts));

        // "(?i).*" and the quoted term match it anywhere in the field, ignoring case. For example,
        // "ana" matches "Banana"; the term's own characters, such as "(", match only themselves.
        nameQuery.whereMatches("title", "(?i).*" + Pattern.quote(search));
        textQuery.whereMatches("descriptionText", "(?i).*" + Pattern.quote(search));
        authorQuery.whereMatches("authors", "(?i).*" + Pattern.quote(search));

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>() {{
            add(nameQuery);
            add(textQuery);
            add(authorQuery);
        }};

        // ParseQuery.or returns rows that match any of the three queries, which all target the
        // same table.
        ParseQuery mainQuery = ParseQuery.or(queries);

        mainQuery.setLimit(100);
        mainQuery.orderByAscending("sort");
        mainQuery.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // Checked before any state changes, so a stale or late answer leaves posts
                // untouched. It also keeps refreshResults, which calls getString and getActivity,
                // from running once the fragment is detached.
                if (!isCurrent(search))
                    return;
                if (e == null) {
                    List<PostItem> list = new ArrayList<>();

                    // An empty answer still replaces posts, so the abstracts section of an earlier
                    // term disappears.
                    if (parseObjects.size() <= 0) {
                        posts = list;
                    } else {
                        for (ParseObject parseObject : parseObjects) {
                            PostItem post = new PostItem();

                            String timeZone = TimeZone.getDefault().getID();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            format.setTimeZone(TimeZone.getTimeZone(timeZone));
                            String timeStamp = format.format(parseObject.getCreatedAt());

                            Util.timeAgo(new Util().parseDateToMillis(timeStamp, "yyyy-MM-dd hh:mm:ss"), getActivity());

                            post.description = parseObject.getString("descriptionText");
                            post.author = parseObject.getString("authors");
                            post.title = parseObject.getString("title");

                            // The file is optional. Without it fileUrl stays null and goes into
                            // the click bundle as null.
                            if (parseObject.getParseFile("file") != null) {
                                post.fileUrl = parseObject.getParseFile("file").getUrl();
                            }
                            list.add(post);
                        }

                        posts = list;
                    }
                } else {
                    // On failure, no abstracts are shown rather than those of an earlier term, and
                    // the redraw below still runs.
                    posts = new ArrayList<>();
                    Log.e("error", e.toString());
                }

                // Only this last step redraws, so all sections for one term appear together.
                refreshResults();

            }
        });
    }

    /**
     * The first step matches the term anywhere in name, case-insensitively, and keeps up to 100
     * rows in sort order. The rows stay raw ParseObjects, which is how the click listener tells a
     * program from the other result types.
     */
    private void loadPrograms(final String search) {

        final ParseQuery nameQuery = ParseQuery.getQuery(getString(R.string.table_program));

        nameQuery.whereMatches("name", "(?i).*" + Pattern.quote(search), "i");

        nameQuery.setLimit(100);
        nameQuery.orderByAscending("sort");
        nameQuery.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (!isCurrent(search))
                    return;
                if (e == null) {
                    List<ParseObject> map = new ArrayList<>();

                    // An empty answer still replaces programs, so old program rows do not survive
                    // into the next redraw.
                    if (parseObjects.size() <= 0) {
                        programs = map;
                    } else {
                        programs = parseObjects;
                    }
                } else {
                    programs = new ArrayList<>();
                    Log.e("error", e.toString());
                }

                // Runs after an error as well, so a failing program query does not stop the
                // speaker and abstract steps.
                loadSpeakers(search);
            }
        });
    }

    /**
     * The second step runs the same name match on the speakers table and copies each row into a
     * Speaker for the list and the detail screen.
     */
    private void loadSpeakers(final String search) {

        final ParseQuery nameQuery = ParseQuery.getQuery(getString(R.string.table_speakers));

        nameQuery.whereMatches("name", "(?i).*" + Pattern.quote(search), "i");

        nameQuery.setLimit(100);
        nameQuery.orderByAscending("sort");

        nameQuery.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (!isCurrent(search))
                    return;
                if (e == null) {
                    List<Speaker> found = new ArrayList<>();

                    for (int i = 0; i < parseObjects.size(); i++) {
                        Speaker speaker = new Speaker();
                        speaker.setName(parseObjects.get(i).getString("name"));
                        // A missing image gives an empty photoUrl rather than null. linkedinUrl is
                        // set empty for every speaker.
                        speaker.photoUrl = parseObjects.get(i).getParseFile("image") != null ? parseObjects.get(i).getParseFile("image").getUrl() : "";
                        speaker.name = parseObjects.get(i).getString("name");
                        speaker.company = parseObjects.get(i).getString("company");
                        speaker.title = parseObjects.get(i).getString("job");
                        speaker.bio = parseObjects.get(i).getString("bio");
                        // The objectId reaches SpeakerDetailFragment through the object_id entry
                        // of the click bundle.
                        speaker.objectId = parseObjects.get(i).getObjectId();
                        speaker.linkedinUrl = "";
                        found.add(speaker);
                    }

                    speakers = found;
                } else {
                    // After an error, no speakers are shown rather than the previous query's.
                    speakers = new ArrayList<>();
                    Log.e("error", e.toString());
                }

                // Called after success and after an error alike, so the abstract step runs
                // whenever the term is still current.
                loadAbstracts(search);
            }
        });
    }

    /**
     * True while the fragment is in its activity and the box still holds search, so an answer for
     * it may still be shown.
     */
    private boolean isCurrent(String search) {
        // equals compares the term the chain started with to the box's text now, so a chain for
        // "ab" stops once the box reads "abc". isAdded guards the getString and getActivity calls
        // that follow.
        return isAdded() && search.equals(searchEditText.getText().toString());
    }

    /**
     * Rebuilds the whole list with a new adapter on each call. Sections run in the order programs,
     * speakers, speaker files, abstracts, and each gets a HeaderItem only when it is non-empty.
     * For example, 2 programs and 1 abstract give [header, program, program, header, abstract].
     */
    private void refreshResults() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        List<Object> items = new ArrayList<>();

        if (programs.size() > 0) {
            items.add(new HeaderItem(getString(R.string.program), 0));
            items.addAll(programs);
        }

        if (speakers.size() > 0) {
            items.add(new HeaderItem(getString(R.string.speaker), 0));
            items.addAll(speakers);
        }

        if (speakerFiles.size() > 0) {
            items.add(new HeaderItem(getString(R.string.speaker_files), 0));
            items.addAll(speakerFiles);
        }

        if (posts.size() > 0) {
            items.add(new HeaderItem(getString(R.string.posts), 0));
            items.addAll(posts);
        }

        ItemListAdapter<SearchResultView, Object> adapter = new SearchAdapter(getActivity(), items);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adapter position indexes items directly, because the adapter was given that
                // exact list, headers included.
                final int position = recyclerView.getChildAdapterPosition(view);

                // A HeaderItem matches none of the branches below, so tapping a header does
                // nothing.
                Object item = items.get(position);

                if (item != null) {

                    // Programs arrive as raw ParseObjects, so this type check picks them out.
                    if (item instanceof ParseObject) {
                        ParseObject program = (ParseObject) item;

                        Bundle bundle = new Bundle();
                        String url = "";
                        // The PDF's URL is appended to the Google Drive viewer link for a
                        // WebFragment. With no file, WebFragment gets an empty url.
                        ParseFile file = program.getParseFile("pdf");
                        if (file != null && file.getUrl() != null) {
                            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + file.getUrl();
                        }

                        bundle.putString("url", url);

                        Fragment fragment = new WebFragment();
                        fragment.setArguments(bundle);
                        ((NavigationActivity) getActivity()).replaceFragment(fragment, fragment.toString());

                    } else if (item instanceof Speaker) {
                        Speaker speaker = (Speaker) item;

                        Bundle bundle = new Bundle();
                        // Copies into the bundle every Speaker field that loadSpeakers filled, for
                        // SpeakerDetailFragment.
                        bundle.putString("name", speaker.name);
                        bundle.putString("title", speaker.title);
                        bundle.putString("company", speaker.company);
                        bundle.putString("bio", speaker.bio);
                        bundle.putString("photo_url", speaker.photoUrl);
                        bundle.putString("linkedin_url", speaker.linkedinUrl);
                        bundle.putString("object_id", speaker.objectId);

                        SpeakerDetailFragment fragment = new SpeakerDetailFragment();
                        fragment.setArguments(bundle);

                        ((NavigationActivity) getActivity()).replaceFragment(fragment, SpeakerListFragment.class.toString());
                    } else if (item instanceof PostItem) {
                        PostItem post = (PostItem) item;

                        Bundle bundle = new Bundle();
                        // fileurl is null when the abstract had no file.
                        bundle.putString("fileurl", post.fileUrl);
                        bundle.putString("header", post.title);
                        bundle.putString("content", post.description);
                        bundle.putString("author", post.author);

                        Fragment fragment = new PostDetailFragment();
                        fragment.setArguments(bundle);
                        ((NavigationActivity) getActivity()).replaceFragment(fragment, fragment.toString());
                    } else if (item instanceof SpeakerFile) {
                        SpeakerFile speakerFile = (SpeakerFile) item;

                        Bundle bundle = new Bundle();

                        String urlFile = "";

                        // Uses the same viewer link as for programs; a null url gives an empty
                        // string.
                        if (speakerFile.url != null) {
                            urlFile  = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + speakerFile.url;
                        }

                        bundle.putString("url", urlFile);

                        Fragment fragment = new WebFragment();
                        fragment.setArguments(bundle);
                        ((NavigationActivity) getActivity()).replaceFragment(fragment, fragment.toString());
                    }
                }
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter's
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

}
