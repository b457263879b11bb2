/*
 * Shows saved GIFs in a grid, one row per GifModel, with share, delete and report buttons. The
 * preferences keep two parallel string lists under "path" and "url". Each button reloads both
 * lists, finds the index whose path matches the row's path, and takes the url at that same index.
 * Share and a tap on the row open ExportAsGIF, and report either sends an email carrying the url
 * or shows a no-url dialog. Delete asks for confirmation in a dialog, then removes the file, both
 * list entries and the row. The dialogs use the typeface that getView loads.
 */
package com.belrotor.gifmaker.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.gifmaker.activity.ExportAsGIF;
import com.belrotor.gifmaker.model.GifModel;
import com.belrotor.gifmaker.utils.Preferenc;
import com.bumptech.glide.Glide;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GifAdapter extends BaseAdapter {

    private static final String TAG = "GifAdapter";
    List<GifModel> items;
    public Context mContext;
    LayoutInflater inflater;
    public Preferenc pref;
    private Typeface tf;

    /**
     * The inflater comes from the context's system service, and pref and tf stay unset until the
     * first getView.
     */
    public GifAdapter(Context context, List<GifModel> items) {
        this.items = items;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflation happens only for a new row. A recycled view keeps its layout but gets fresh
        // content and listeners below.
        if (convertView == null)
            view = inflater.inflate(R.layout.gifgrid_row, null);


        // Preferences and the font are created again on every call. The click handlers and dialogs
        // use whichever ones were created last.
        pref = new Preferenc(mContext);

        tf = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/aftaserifthin.otf");

        ImageView gifthumbnail = view.findViewById(R.id.gifThumb);

        ImageView btn_delete = view.findViewById(R.id.delete_gif_giflistview);

        ImageView btn_share = view.findViewById(R.id.share_gif_giflistview);

        ImageView btn_report = view.findViewById(R.id.report_gif_giflistview);


        // The Glide load below targets the same ImageView, so its result replaces whatever this
        // URI set.
        gifthumbnail.setImageURI(Uri.parse(items.get(position).getPath()));


        // Captured as final so each listener acts on the GIF this row shows now, even after the
        // view is recycled.
        final String path = items.get(position).getPath();

        // Shows a placeholder while loading and a fallback image if the path can't be decoded.
        Glide.with(mContext).load(path).
                error(R.drawable.no_thum_found_art).
                placeholder(R.drawable.video_place_holder)
                .into(gifthumbnail);

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lists are read again on each click, so the handler sees deletions made since
                // the row was drawn.
                final ArrayList<String> listPath = new ArrayList<>();
                final ArrayList<String> listUrl = new ArrayList<>();

                listPath.clear();
                listUrl.clear();
                listPath.addAll(pref.getListString("path"));
                listUrl.addAll(pref.getListString("url"));

                // The inner loop acts only when j equals i, so a matching path shares once, with
                // the url at its own index. A path stored twice shares once per copy.
                for (int i = 0; i < listPath.size(); i++) {

                    String pathname = listPath.get(i);

                    if (path.equals(pathname)) {

                        for (int j = 0; j < listUrl.size(); j++) {

                            String url = listUrl.get(i);

                            if (j == i) {
                                shareGif(path, url);
                            }

                        }
                    }

                }

            }
        });


        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ArrayList<String> listPath = new ArrayList<>();
                final ArrayList<String> listUrl = new ArrayList<>();

                listPath.clear();
                listUrl.clear();
                listPath.addAll(pref.getListString("path"));
                listUrl.addAll(pref.getListString("url"));


                // For the matching index i, the dialog gets i as both the position in items and
                // the position in the path list, and j, equal to i, as the url position.
                for (int i = 0; i < listPath.size(); i++) {

                    String pathname = listPath.get(i);


                    if (path.equals(pathname)) {

                        for (int j = 0; j < listUrl.size(); j++) {


                            if (j == i) {
                                deleteGIFDialog(path, i, i, j, listPath, listUrl);
                            }

                        }
                    }
                }
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ArrayList<String> listPath = new ArrayList<>();
                final ArrayList<String> listUrl = new ArrayList<>();

                listPath.clear();
                listUrl.clear();
                listPath.addAll(pref.getListString("path"));
                listUrl.addAll(pref.getListString("url"));

                for (int i = 0; i < listPath.size(); i++) {

                    String pathname = listPath.get(i);

                    if (path.equals(pathname)) {

                        for (int j = 0; j < listUrl.size(); j++) {

                            String url = listUrl.get(i);

                            if (j == i) {
                                // A url stored as the text "null" marks a GIF with no url, and the
                                // user gets the no-url dialog instead of an email.
                                if (url.equals("null")) {


                                    gifNoUrl(path, url);

                                } else {
                                    sendmail(path, url);
                                }
                            }
                        }
                    }
                }
            }
        });


        // Tapping anywhere on the row does the same as the share button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ArrayList<String> listPath = new ArrayList<>();
                final ArrayList<String> listUrl = new ArrayList<>();

                listPath.clear();
                listUrl.clear();
                listPath.addAll(pref.getListString("path"));
                listUrl.addAll(pref.getListString("url"));

                for (int i = 0; i < listPath.size(); i++) {

                    String pathname = listPath.get(i);

                    if (path.equals(pathname)) {

                        for (int j = 0; j < listUrl.size(); j++) {

                            String url = listUrl.get(i);

                            if (j == i) {
                                shareGif(path, url);
                            }


                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Only informs the user and closes on its single button. Because setCancelable is false, back
     * presses and outside taps don't dismiss it.
     */
    public void gifNoUrl(final String path, String url) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gif_nourl_dialog);

        dialog.setCancelable(false);


        TextView btn_title = dialog.findViewById(R.id.btn_nourl_title);
        btn_title.setTypeface(tf);

        TextView btn_message = dialog.findViewById(R.id.btn_nourl_message);
        btn_message.setTypeface(tf);

        // Set Button
        Button close = dialog.findViewById(R.id.btn_nourl_close);
        close.setTypeface(tf);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    /**
     * Builds an email addressed to the to_emai string resource, with the GIF's url placed between
     * the two body strings.
     */
    public void sendmail(String path, String url) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");

        String className = null;
        // The activity query runs before setData, so it matches send handlers by the text/html
        // type alone.
        List<ResolveInfo> resInfos = mContext.getPackageManager().queryIntentActivities(i, 0);
        // If an app with the package named here is installed, its class name is kept so the intent
        // targets it directly. Otherwise className stays null and the system picks the handler.
        for (ResolveInfo info : resInfos) {
            if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                className = info.activityInfo.name;

                if (className == null || className.isEmpty())
                    continue;
                break;
            }
        }

        String emailstr = mContext.getResources().getString(R.string.to_emai);
        String[] emailaddress = new String[]{emailstr};

        i.setData(Uri.parse("mailto:"));
        if (className != null) {
            i.setClassName("com.google.android.gm", className);
        }
        i.putExtra(Intent.EXTRA_EMAIL, emailaddress);
        i.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.email_subject));
        i.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.emailbody1) + url + mContext.getResources().getString(R.string.emailbody2));


        // When no app can take the intent, a toast is shown instead of letting
        // ActivityNotFoundException end the app.
        try{
            mContext.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_client_message), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ExportAsGIF receives the path, the url and a gifto_sharegif flag of 1 as extras.
     */
    public void shareGif(String path, String url) {

        Intent intent = new Intent(mContext, ExportAsGIF.class);
        intent.putExtra("gifpath", path);
        intent.putExtra("gifurl", url);
        intent.putExtra("gifto_sharegif", 1);
        mContext.startActivity(intent);


    }


    /**
     * pos indexes items; pathPosition and urlPosition index the path and url lists. All three must
     * point to the same GIF.
     */
    public void deleteGIFDialog(final String path, final int pos, final int pathPosition, final int urlPosition, final ArrayList<String> listPath, final ArrayList<String> listUrl) {

        // The dialog is not cancelable, so only the delete or keep button closes it.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gif_delete_dialog);

        dialog.setCancelable(false);


        TextView btn_title = dialog.findViewById(R.id.delete_gif_text_hint);
        btn_title.setTypeface(tf);

        // Set Button
        Button delete = dialog.findViewById(R.id.btn_delete_gif);
        delete.setTypeface(tf);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file is removed only if it exists, but the list entries and the row are
                // removed either way.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                // Both stored lists lose the same index and are then written back whole under
                // their keys. For example, with paths [a, b, c] and the match at 1, the saved path
                // list becomes [a, c] and the url list also loses its index 1.
                listPath.remove(pathPosition);
                listUrl.remove(urlPosition);

                pref.remove("path");
                pref.remove("url");

                pref.putListString("path", listPath);
                pref.putListString("url", listUrl);
                // Removing from items and then calling notifyDataSetChanged makes the grid redraw
                // without the row.
                items.remove(pos);

                notifyDataSetChanged();
               Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_sucsess), Toast.LENGTH_SHORT)
                        .show();
                dialog.dismiss();

            }
        });


        // Set Button
        Button no = dialog.findViewById(R.id.btn_no_delete_gif);
        no.setTypeface(tf);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }




}
