/*
 * Extends the base creation with a RecyclerView setup, so a subclass only has to supply an
 * adapter.
 */
package com.mivorio.dev660523.app833439;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose layout holds a {@code recycler}, filled by the subclass's adapter in a grid whose
 * column count follows the recycler's width.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has set the layout. A layout without a view with id recycler
        // makes the next line throw NullPointerException.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(createAdapter());
    }

    protected abstract RecyclerView.Adapter createAdapter();
}
