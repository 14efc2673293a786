/*
 * Keeps one shared audio equalizer whose bands come from a JSON preset table stored in the codec
 * shared preferences. The table is an array of one-key objects that map a preset name to "band0",
 * "band1" and so on, each holding freq, gain and width. Choosing a preset rebuilds the in-memory
 * Band list from that entry. setBand, setPreset and initEqualizer save their changes and ask the
 * filter chain to rebuild its graph, and the chain then calls toDescription to turn the bands into
 * an anequalizer filter string.
 */
package com.syrafen.svmediacodec;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SVEqualizer extends SVFilter implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final static int MAX_EQUALIZER_BANDS = 7;
    public final static String NONE_PRESET = "None";
    private final static String TAG = "SVEqualizer";
    /**
     * Built when the class loads, so SVMediaCodec.codecConf must already be non-null, because the
     * constructor reads it straight away.
     */
    private final static SVEqualizer ourInstance = new SVEqualizer();
    /**
     * Band i holds the values of the preset's "band" + i key, in index order.
     */
    private final ArrayList<Band> bands = new ArrayList<>();
    private String selectedPreset = NONE_PRESET;
    private JSONArray presetTable;
    /**
     * Table entry of the selected preset, shared by reference with presetTable, so editing its
     * band objects in setBand changes what presetTable.toString() writes.
     */
    private JSONObject presetItem;

    private SVEqualizer() {
        SharedPreferences sp = SVMediaCodec.codecConf;
        try {
            // A missing table becomes "[]", so findPresetItem finds nothing and the bands stay
            // empty.
            presetTable = new JSONArray(sp.getString(Keys.Ext_EqualizerPresetTable.name(), "[]"));
            selectedPreset = sp.getString(Keys.Ext_EqualizerSelected.name(), NONE_PRESET);
            presetItem = findPresetItem(selectedPreset);
            if (presetItem != null) reloadBands(presetItem);
        } catch (JSONException e) {
            e.printStackTrace();
            presetItem = null;
        }
        // Changes to either Keys preference come back through onSharedPreferenceChanged.
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    protected static SVEqualizer getInstance() {
        return ourInstance;
    }

    /**
     * Searches in table order and matches on the first key of each entry. An entry that throws is
     * logged and skipped, and the result is null for an empty table or no match.
     */
    private JSONObject findPresetItem(String presetName) {
        if (presetTable.length() <= 0) return null;
        for (int i = 0; i < presetTable.length(); i++) {
            try {
                JSONObject o = presetTable.getJSONObject(i);
                if (o.names().get(0).equals(presetName)) return o;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads "band0" up to "band(n-1)", where n is the number of keys in the preset, so the band
     * keys must run without gaps from 0. On a JSON error, the bands read before it stay in the
     * list. For example, {"band0":…,"band1":…} gives two bands.
     */
    private void reloadBands(JSONObject presetItem) {
        try {
            bands.clear();
            // The entry's only key is the preset name, and its value is the object of bands.
            JSONObject preset = (JSONObject) presetItem.get(presetItem.names().getString(0));
            for (int i = 0; i < preset.length(); i++) {
                JSONObject band = (JSONObject) preset.get("band" + i);
                float freq = (float) band.getDouble("freq");
                float gain = (float) band.getDouble("gain");
                float width = (float) band.getDouble("width");
                // The constructor takes freq, width, gain, which is a different order from the
                // reads above.
                Band newBand = new Band(freq, width, gain);
                bands.add(newBand);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Float. An index at or past the band count, or an unknown key, gives 0.0F.
     */
    public synchronized Object getBand(int index, String key) {
        if (bands.size() == 0 || index >= bands.size()) return 0.0F;
        Band band = bands.get(index);

        switch (key) {
            case "freq":
                return band.freq;
            case "width":
                return band.width;
            case "gain":
                return band.gain;
            default:
                return 0.0F;
        }
    }

    /**
     * Changes the live band first, then rebuilds the native graph, then writes the value into the
     * preset JSON and saves the whole table. An index past the end returns before any of this. An
     * unknown key leaves the band unchanged but still rebuilds the graph and puts that key into
     * the JSON.
     */
    public synchronized void setBand(int index, String key, float value) {
        if (bands.size() == 0 || index >= bands.size()) return;
        Band band = bands.get(index);
        switch (key) {
            case "freq":
                band.setFreq(value);
                break;
            case "width":
                band.setWidth(value);
                break;
            case "gain":
                band.setGain(value);
                break;
        }
        SVFilterChain.getInstance().updateAllFilters();

        try {
            // selectedPreset and presetItem are always assigned together, so this name finds the
            // same entry.
            JSONObject exPreset = (JSONObject) presetItem.get(selectedPreset);
            JSONObject exBand = (JSONObject) exPreset.get("band" + index);
            exBand.put(key, value);
            String jsonStr = presetTable.toString();
            SharedPreferences.Editor editor = SVMediaCodec.codecConf.edit();
            editor.putString(Keys.Ext_EqualizerPresetTable.name(), jsonStr);
            // commit writes synchronously, so the table is saved before the lock is released.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole table and resets the selection to the preset named "Disable". If the
     * table has no such entry, the bands are cleared. Null or empty data is ignored, and a parse
     * error leaves the earlier state untouched.
     */
    public synchronized void initEqualizer(String data) {
        if (data == null || data.equals("")) return;

        try {
            presetTable = new JSONArray(data);
            // With "Disable" selected, toDescription returns null, so the equalizer drops out of
            // the graph.
            selectedPreset = "Disable";
            presetItem = findPresetItem(selectedPreset);
            if (presetItem != null) reloadBands(presetItem);
            else bands.clear();

            SharedPreferences.Editor editor = SVMediaCodec.codecConf.edit();
            editor.putString(Keys.Ext_EqualizerPresetTable.name(), presetTable.toString());
            editor.putString(Keys.Ext_EqualizerSelected.name(), selectedPreset);
            editor.commit();

            SVFilterChain.getInstance().updateAllFilters();
            setChanged();
            notifyObservers(selectedPreset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for an empty table, an unknown name, or the entry that is already selected.
     * Otherwise it reloads the bands, saves the selection, notifies observers with the new name
     * and then rebuilds the graph.
     */
    public synchronized void setPreset(String preset) {
        if (presetTable.length() <= 0) return;
        JSONObject newPresetItem = findPresetItem(preset);
        if (newPresetItem == null) return;
        if (newPresetItem.equals(presetItem)) return;

        try {
            // Takes the name from the entry itself, so selectedPreset matches the table key
            // exactly.
            selectedPreset = (String) newPresetItem.names().get(0);
            presetItem = newPresetItem;
            reloadBands(presetItem);

            // sync to preference
            SharedPreferences.Editor editor = SVMediaCodec.codecConf.edit();
            editor.putString(Keys.Ext_EqualizerSelected.name(), selectedPreset);
            editor.commit();

            setChanged();
            notifyObservers(selectedPreset);
            SVFilterChain.getInstance().updateAllFilters();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports NONE_PRESET when no entry is loaded. Otherwise it returns the loaded entry's key.
     */
    public synchronized String getPreset() {
        try {
            if (presetItem == null || presetItem.names().get(0).equals(NONE_PRESET))
                return NONE_PRESET;

            return (String) presetItem.names().get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NONE_PRESET;
    }

    /**
     * Returns a new list of preset names in table order, skipping entries that throw, and an empty
     * list when the table is empty.
     */
    public ArrayList<String> getPresetNames() {
        synchronized (SVEqualizer.this) {
            if (presetTable.length() <= 0) return new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < presetTable.length(); i++) {
                try {
                    JSONObject jObj = (JSONObject) presetTable.get(i);
                    names.add((String) jObj.names().get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return names;
        }
    }

    /**
     * Returns null when there are no bands or "Disable" is selected, so the chain leaves the
     * equalizer out. Otherwise it builds "anequalizer=" followed by the band strings joined with
     * "|". For example, one band with freq 1000, width 500 and gain 3 gives "anequalizer=c0
     * f=1000.000000 w=500.000000 g=3.000000 t=0|c1 f=1000.000000 w=500.000000 g=3.000000 t=0".
     */
    @Override
    protected String toDescription() {
        synchronized (this) {
            if (bands.size() == 0 || selectedPreset.equals("Disable")) return null;
            StringBuilder eqBuilder = new StringBuilder();
            boolean needJointChar = false;
            for (int i = 0; i < bands.size(); ++i) {
                // Only the first band is written without a leading separator.
                if (!needJointChar) needJointChar = true;
                else eqBuilder.append("|");
                Band ftrBand = bands.get(i);
                String bndItem = ftrBand.descString();
                eqBuilder.append(bndItem);
                Log.d(TAG, "Band" + i + " : " + bndItem);
            }
            // The filter name is prepended after the loop, so the join logic only has to deal with
            // bands.
            eqBuilder.insert(0, SVFilterChain.FilterName.Equalizer.toString() + "=");
            return eqBuilder.toString();
        }
    }

    @Override
    protected String getName() {
        return SVFilterChain.FilterName.Equalizer.toString();
    }

    public synchronized int getNumberOfBand() {
        return bands.size();
    }

    public synchronized int getNumberOfPreset() {
        return presetTable.length();
    }

    /**
     * Leaves early for keys outside Keys, because Keys.valueOf would throw on them. Matching keys
     * are only logged, and the in-memory state is not reloaded.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (!new ArrayList<>(Arrays.asList(Keys.names())).contains(key)) return;

        Keys extKey = Keys.valueOf(key);
        SharedPreferences prefs = SVMediaCodec.codecConf;
        switch (extKey) {
            case Ext_EqualizerSelected:
                Log.e(TAG, "Ext_EqualizerSelected : " + prefs.getString(key, ""));
                break;
            case Ext_EqualizerPresetTable:
                Log.e(TAG, "Ext_EqualizerPresetTable : " + prefs.getString(key, ""));
                break;
        }
    }

    /**
     * Builds a JSON object of the current bands, keyed "band0", "band1", ...
     *
     * @return get Equalizer group.
     */
    protected JSONObject convertJSONObject() {
        // Numbers bands in list order, the same "bandN" layout that reloadBands reads, so the
        // result can serve as a preset's value.
        JSONObject ret = new JSONObject();
        int idx = 0;
        for (Band band : bands) {
            JSONObject o = new JSONObject();
            try {
                o.put("freq", band.freq);
                o.put("width", band.width);
                o.put("gain", band.gain);
                ret.put("band" + idx++, o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Each constant's name() is used directly as a preference key.
     */
    enum Keys {
        Ext_EqualizerSelected,
        Ext_EqualizerPresetTable;

        /**
         * Used by onSharedPreferenceChanged to test membership before calling valueOf.
         */
        public static String[] names() {
            Keys[] states = values();
            String[] names = new String[states.length];

            for (int i = 0; i < names.length; i++) names[i] = states[i].name();

            return names;
        }
    }

    /**
     * type is always 0 and appears only as the t= field of descString.
     */
    final static class Band {
        private final int type = 0;
        private float freq, gain, width;

        private Band(float freq) {
            this.freq = freq;
            gain = 0.0f;
            // Default width is two thirds of the frequency. For example, freq 300 gives width 200
            // and gain 0.
            width = 2.0f * freq / 3.0f;
        }

        private Band(float freq, float width, float gain) {
            this.freq = freq;
            this.width = width;
            this.gain = gain;
        }

        /**
         * Parses "tag=value" pairs split on "|", as storeString writes them, in any order. Unknown
         * tags are ignored, and a missing tag leaves that field at 0.
         */
        private Band(String bandText) {
            String[] args = bandText.split("\\|");
            for (String p : args) {
                String[] varArr = p.split("=");
                switch (varArr[0]) {
                    case "f":
                        freq = Float.parseFloat(varArr[1]);
                        break;
                    case "g":
                        gain = Float.parseFloat(varArr[1]);
                        break;
                    case "w":
                        width = Float.parseFloat(varArr[1]);
                        break;
                }
            }
        }

        public void setFreq(float freq) {
            this.freq = freq;
        }

        public void setGain(float gain) {
            this.gain = gain;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getFreq() {
            return freq;
        }

        public float getGain() {
            return gain;
        }

        public float getWidth() {
            return width;
        }

        /**
         * Writes the same settings for channels c0 and c1, joined by "|", the per-channel form
         * anequalizer parses.
         */
        public String descString() {
            return String.format("c0 f=%f w=%f g=%f t=%d|c1 f=%f w=%f g=%f t=%d",
                    freq, width, gain, type, freq, width, gain, type);
        }

        public String storeString() {
            return String.format("f=%f|w=%f|g=%f", freq, width, gain);
        }
    }
}
