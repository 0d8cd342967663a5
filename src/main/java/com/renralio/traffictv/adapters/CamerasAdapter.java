package com.renralio.traffictv.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.renralio.traffictv.models.CameraDetailModel;

import java.util.List;

/** Shows each camera as a row with its name, which CameraDetailModel.toString gives. */
public class CamerasAdapter extends ArrayAdapter<CameraDetailModel> {
    public CamerasAdapter(Context context, List<CameraDetailModel> cameras) {
        super(context, android.R.layout.simple_list_item_1, cameras);
    }
}
