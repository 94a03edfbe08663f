// Stand-in for the photo selector library (com.photoselector), written from this app's calls: lists the device's
// pictures from MediaStore (through this tree's AlbumThread) in a grid built in code, newest first; tapping toggles a
// photo, the title switches album, and "完成" returns RESULT_OK with the picked photos as an ArrayList<PhotoModel> in
// the "photos" extra.
package com.photoselector.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.photoselector.controller.AlbumThread;
import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity implements AlbumThread.OnLocalRecentListener {
    private final List<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
    private final ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
    private TextView mTitle, mDone;
    private AlbumThread mThread;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = barButton("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mTitle = barButton("最近照片");
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAlbum();
            }
        });
        mDone = barButton("完成");
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(back);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(mDone);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoModel photo = mPhotos.get(position);
                if (!mSelected.remove(photo)) mSelected.add(photo);
                mDone.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + ")");
                mAdapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        load(null);
    }

    private TextView barButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** name 为 null 时读最近照片 */
    private void load(String name) {
        if (mThread != null) mThread.onDestroy();
        mThread = new AlbumThread(this);
        if (name == null) mThread.getReccent(this);
        else mThread.getAlbum(name, this);
    }

    @Override
    public void onPhotoLoaded(List<PhotoModel> photos) {
        mPhotos.clear();
        if (photos != null) mPhotos.addAll(photos);
        mAdapter.notifyDataSetChanged();
    }

    private void chooseAlbum() {
        if (mThread != null) mThread.onDestroy();
        mThread = new AlbumThread(this);
        mThread.updateAlbum(new AlbumThread.OnLocalAlbumListener() {
            @Override
            public void onAlbumLoaded(final List<AlbumModel> albums) {
                if (isFinishing() || albums == null || albums.isEmpty()) return;
                String[] names = new String[albums.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = albums.get(i).getName() + " (" + albums.get(i).getCount() + ")";
                }
                new AlertDialog.Builder(PhotoSelectorActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlbumModel album = albums.get(which);
                        mTitle.setText(album.getName());
                        load(album.isCheck() ? null : album.getName());
                    }
                }).show();
            }
        });
    }

    private void done() {
        if (mSelected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("photos", new ArrayList<PhotoModel>(mSelected));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mThread != null) mThread.onDestroy();
        super.onDestroy();
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                ImageView image = new ImageView(PhotoSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView check = new TextView(PhotoSelectorActivity.this);
                check.setText("✓");
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(0x8800AA00);
                check.setGravity(Gravity.CENTER);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            PhotoModel photo = mPhotos.get(position);
            Glide.with(PhotoSelectorActivity.this).load(new File(photo.getOriginalPath())).centerCrop().into((ImageView) cell.getChildAt(0));
            cell.getChildAt(1).setVisibility(mSelected.contains(photo) ? View.VISIBLE : View.GONE);
            return cell;
        }
    };
}
