/*
 * Lists the chosen images in order and lets the user either swap a picture or fill in text fields,
 * depending on the entry. Ordinary paths show the decoded picture, and a tap hands the position to
 * VideoCreatingActivity.clickedOnImageSelectionAdapter, so context must be that activity. Entries
 * containing "text" show a text marker instead. Tapping one builds a bottom sheet with one
 * MaterialEditText per item in the static VideoPlayActivity.textsArrayList, prefilled from
 * VideoPlayActivity.settextarraylist. Save writes every field back into settextarraylist by index
 * and closes the sheet.
 */
package app.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;

import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;
import galrevia.lyrical.videostatusmaker.R;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.ImageSwapViewHolder> {
    public Context context;
    public ArrayList<String> imageArray = new ArrayList<>();

    public boolean flag;


    /**
     * Edit texts of the sheet last opened, in the same order as textsArrayList; the save listener
     * reads them by that index, so both lists must have the same length.
     */
    public ArrayList<MaterialEditText> materialEditTexts = new ArrayList<>();
    public Button save;
    public LinearLayout linearLayout;
    public Activity activity;
    /**
     * The dialog, its view, save button and field container live in fields so the save listener
     * can cancel the dialog built during the same click.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public View dialogView;
    public ImageSwapAdapter(Context context,Activity activity) {
        this.context = context;
        this.activity=activity;

    }


    @Override
    public int getItemCount() {
        if (imageArray != null) {
            return imageArray.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ImageSwapAdapter.ImageSwapViewHolder holder, final int position) {
        // Labels count from 1, so position 0 shows "1".
        String number = String.valueOf(position + 1);


        holder.txtNumber.setText(number);

        // An empty path only hides the picture; the text marker, frame and icon keep whatever
        // state the reused holder had.
        if (!imageArray.get(position).equals("")) {
            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();

            bitmap = BitmapFactory.decodeFile(imageArray.get(position), options);
            holder.selectedImageView.setImageBitmap(bitmap);
            holder.selectedImageView.setVisibility(View.VISIBLE);

            // Hidden by default and shown again only for "text" entries. INVISIBLE keeps the
            // space, unlike GONE. The picture frame and its icon are shown again, since a reused
            // holder may come from a "text" entry.
            holder.textlayout.setVisibility(View.INVISIBLE);
            holder.selectImageLayout.setVisibility(View.VISIBLE);
            holder.itemint.setVisibility(View.VISIBLE);
            if (imageArray.get(position).contains("text")){

                holder.textlayout.setVisibility(View.VISIBLE);
                holder.selectImageLayout.setVisibility(View.INVISIBLE);
                holder.itemint.setVisibility(View.GONE);

            }
            // When the shared multipalheightwidth string contains "true", the itemint icon is
            // hidden on every non-empty row, even after the steps above showed it.
            if (VideoPlayActivity.multipalheightwidth.contains("true")) {
                holder.itemint.setVisibility(View.GONE);
            }
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again at click time through the position captured at bind
                // time.
                if (imageArray.get(position).contains("text")){
                    dialogView = activity.getLayoutInflater().inflate(R.layout.bottomsheettext, null);
                    save=dialogView.findViewById(R.id.save);
                    linearLayout = dialogView.findViewById(R.id.frametexts);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // Cleared before the loop so the list holds only this sheet's fields, one per
                    // textsArrayList item.
                    materialEditTexts.clear();
                    for (int i =0;i<VideoPlayActivity.textsArrayList.size();i++) {
                        MaterialEditText et1 = new MaterialEditText(context);
                        et1.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);

                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                et1.setFocusable(true);

                            }
                        });
                        // set the floating label (hint) to animate when the user starts typing
                        et1.setFloatingLabelAnimating(true);
                        et1.setFloatingLabelText(VideoPlayActivity.textsArrayList.get(i).getLabel());
                        et1.setHint(VideoPlayActivity.textsArrayList.get(i).getLabel());
                        // The input type follows the item's type string: "number" gets digits,
                        // while "text" and any unknown type get plain text.
                        if (VideoPlayActivity.textsArrayList.get(i).getType().equals("number")){
                            et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (VideoPlayActivity.textsArrayList.get(i).getType().equals("text")){
                            et1.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (VideoPlayActivity.textsArrayList.get(i).getType().equals("date")){
                            // Date items get TYPE_TEXT_VARIATION_URI, which serves as a marker:
                            // the check below compares against it to decide whether to attach a
                            // date picker.
                            et1.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                        }else {
                            et1.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                        // date fields open a date picker when clicked
                        if ( et1.getInputType()==InputType.TYPE_TEXT_VARIATION_URI){

                            et1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The picker opens on today's date, read from the default
                                    // Calendar.
                                    final Calendar c = Calendar.getInstance();
                                    int year = c.get(Calendar.YEAR);
                                    int month = c.get(Calendar.MONTH);
                                    int day = c.get(Calendar.DAY_OF_MONTH);


                                    DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                                            new DatePickerDialog.OnDateSetListener() {

                                                // DatePicker months are zero-based, so the text adds
                                                // 1. For example, day 5 with monthOfYear 2 becomes
                                                // "5-3-" followed by the year.
                                                @Override
                                                public void onDateSet(DatePicker view, int year,
                                                                      int monthOfYear, int dayOfMonth) {


                                                    // Display Selected date in textbox
                                                    et1.setText(dayOfMonth + "-"
                                                            + (monthOfYear + 1) + "-" + year);

                                                }
                                            }, year, month, day);
                                    datePickerDialog.show();
                                }
                            });
                        }try {
                            // Saved values are matched to fields by index; when settextarraylist
                            // holds fewer entries than there are fields, get throws
                            // IndexOutOfBoundsException, which is caught so that field starts
                            // empty.
                            if (VideoPlayActivity.settextarraylist.get(i) != null) {
                                et1.setText(VideoPlayActivity.settextarraylist.get(i));
                            }
                        }catch (IndexOutOfBoundsException e2)
                        {
                            e2.printStackTrace();
                        }

                        et1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(et1);
                        materialEditTexts.add(et1);
                    }
                    // Rebuilds settextarraylist from scratch, one string per textsArrayList item,
                    // each taken from the field at the same index, so the saved list follows the
                    // field order.
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoPlayActivity.settextarraylist.clear();
                           for (int i=0;i<VideoPlayActivity.textsArrayList.size();i++){
                               VideoPlayActivity.settextarraylist.add(materialEditTexts.get(i).getText().toString());
                           }
                            dialog.cancel();
                        }
                    });



                    // The dialog is created only after its views are built, and it is stored in
                    // the field before show so the save listener's dialog.cancel() reaches this
                    // instance.
                    dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                    dialog.setContentView(dialogView);
                    dialog.show();



                }else {
                    ((VideoCreatingActivity) context).clickedOnImageSelectionAdapter(position);
                }

            }
        });

    }

    @Override
    public ImageSwapViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageSwapViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layoutswap, viewGroup, false));
    }


    public class ImageSwapViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedImageView,backgroudselect,textlayout,itemint;
        public FrameLayout selectImageLayout;
        public TextView txtNumber ;

        public ImageSwapViewHolder(View view) {
            super(view);
            selectedImageView = view.findViewById(R.id.iv_selected);
            selectImageLayout = view.findViewById(R.id.fl_image_select);
            backgroudselect = view.findViewById(R.id.select);
            txtNumber = view.findViewById(R.id.txtNumber);
            textlayout = view.findViewById(R.id.text_select);
            itemint = view.findViewById(R.id.itemint);

        }
    }

    /**
     * Replaces the list, sets flag to false and rebinds all rows.
     */
    public void setImagesText(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
        flag = false;
        notifyDataSetChanged();
    }
}
