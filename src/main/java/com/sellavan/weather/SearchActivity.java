/*
 * Lists the English names of all stations, filters them as the user types and returns the tapped
 * name in the "Station" extra with RESULT_OK. InitSearch builds the adapter from the values of
 * Stations.list. Back returns RESULT_CANCELED.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    private SearchView search;
    private ListView list;
    private ArrayAdapter<String> adapter;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        search = findViewById(R.id.search_station);
        list = findViewById(R.id.search_list);
        back = findViewById(R.id.back);

        InitSearch();

        back.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // ArrayAdapter's filter runs asynchronously and keeps items whose text, or a word
                // in it, starts with the query, ignoring case.
                adapter.getFilter().filter(s);
                return false;
            }
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result= new Intent();
            // getItemAtPosition reads from the filtered list, so the position of the tapped row
            // matches the name shown.
            result.putExtra("Station",(String) list.getItemAtPosition(position));
            setResult(RESULT_OK,result);
            finish();
        });
    }

    private void InitSearch() {
        ArrayList<String> list_names = new ArrayList<>();
        // Names appear in the iteration order of the map's values.
        ArrayList<Station> items = new ArrayList<>(Stations.list.values());
        for (Station st : items) {
            list_names.add(st.EName);
        }
        adapter = new ArrayAdapter<>(this, R.layout.list_item_layout, list_names);
        list.setAdapter(adapter);
    }
}
