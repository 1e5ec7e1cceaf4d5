/*
 * Shows one page of the schedule. onCreate reads a list of Program items from the "program"
 * argument. onCreateView finds a status text and a vertical RecyclerView. onActivityCreated shows
 * the list through ProgramAdapter and sets a no-event message when the list is empty.
 */
package com.jalvonor.lutfutat2019.fragment.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.adapter.ProgramAdapter;
import com.jalvonor.lutfutat2019.model.Program;

import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class ProgramFragment extends Fragment {

    //Fields
    private RecyclerView programList;
    private TextView statusText;

    //Data Entity
    private List<Program> programs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built from programs read in onCreate; without arguments programs stays null, so the
        // adapter receives null.
        ProgramAdapter programAdapter = new ProgramAdapter(getActivity(), programs);
        programList.setAdapter(programAdapter);
        // Requires the "program" argument: with none, programs is null and size() throws
        // NullPointerException.
        if(programs.size() == 0) {
            // The message is only ever set here, never cleared, since the list does not change
            // after creation.
            statusText.setText(getString(R.string.no_event));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast, so the argument must hold a serializable List of Program objects or
            // a ClassCastException follows when items are used.
            programs = (List<Program>) getArguments().getSerializable("program");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program, container, false);

        TypefaceHelper.typeface(view);

        statusText = view.findViewById(R.id.txt_status);
        programList = view.findViewById(R.id.list_program);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());

        // Without this layout manager the RecyclerView would lay out no rows.
        programList.setLayoutManager(lm);

        return view;
    }

}
