/*
 * Keeps one process-wide set of coteries, created on the first getInstance call from the
 * application context. Callers can add or replace, test membership and look coteries up by id. The
 * set is a HashSet, so membership uses Coterie's id-based equals and hashCode.
 */
package com.torlavio.run.dto;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;

public class CoterieClub {
    private static CoterieClub sClub;
    private Context mAppContext;
    private Collection<Coterie> mCoteries = new HashSet<Coterie>();

    public static CoterieClub getInstance(Context context) {
        if (null == context) {
            throw new RuntimeException();
        }

        // Stores the application context rather than the one passed in, so an activity given here
        // is not held by the static instance.
        if (null == sClub) {
            sClub = new CoterieClub(context.getApplicationContext());
        }

        return sClub;
    }

    private CoterieClub(Context mAppContext) {
        this.mAppContext = mAppContext;
    }

    public Collection<Coterie> getCoteries() {
        return mCoteries;
    }

    public void addCoterie(Coterie coterie) {
        // add returns false when a coterie with the same id is present; removing it and adding
        // again swaps in the new object with its updated fields.
        if (!mCoteries.add(coterie)) {
            // 更新coterie
            mCoteries.remove(coterie);
            mCoteries.add(coterie);
        }
    }

    public boolean contains(Coterie coterie) {
        return mCoteries.contains(coterie);
    }

    public Coterie getCoterie(long id) {
        // A linear scan, because the set is looked up by whole objects rather than by id; returns
        // null when no id matches.
        for (Coterie coterie : mCoteries) {
            if (coterie.getId() == id) {
                return coterie;
            }
        }

        return null;
    }
}
