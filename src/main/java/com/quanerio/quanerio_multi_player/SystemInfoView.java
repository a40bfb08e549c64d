/*
 * A constraint-layout panel that shows board, network, build, FPGA, temperature and storage
 * details, plus up to four camera rows. All values come from the shared AppApiN singleton's
 * systemInfoModel. Each time the view is attached, loadKeys resolves the labels and groups each
 * camera's five labels into an array. It then hides every camera row. populateValues copies the
 * model into the labels and reveals one row per camera entry present, up to four.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SystemInfoView extends BaseConstraintView {
    /**
     * Labels filled from the model; each is null until loadKeys runs.
     */
    TextView tv_board;
    TextView tv_type;
    TextView tv_number;
    TextView tv_speed;
    TextView tv_ethernet;
    TextView tv_ip_address_info_text;
    TextView tv_mac_address_info_text;
    TextView tv_build_date;
    TextView tv_ldvc;

    TextView tv_fpga_text;

    TextView tv_storage_name;
    TextView tv_storage_size;
    TextView tv_storage_used_space;
    TextView tv_storage_format;

    TextView tv_temperature;
    TextView tv_libpvdr;

    /**
     * Per-camera labels. The suffix 1 to 4 is the cameraArray index plus one.
     */
    TextView tv_camera_resolution1;
    TextView tv_camera_fps1;
    TextView tv_camera_status1;
    TextView tv_camera_interlaced1;
    TextView tv_camera_name1;


    TextView tv_camera_resolution2;
    TextView tv_camera_fps2;
    TextView tv_camera_status2;
    TextView tv_camera_interlaced2;
    TextView tv_camera_name2;


    TextView tv_camera_resolution3;
    TextView tv_camera_fps3;
    TextView tv_camera_status3;
    TextView tv_camera_interlaced3;
    TextView tv_camera_name3;

    TextView tv_camera_resolution4;
    TextView tv_camera_fps4;
    TextView tv_camera_status4;
    TextView tv_camera_interlaced4;
    TextView tv_camera_name4;

    /**
     * These arrays are built at field initialisation, when every tv_camera_* field is still null,
     * so they hold nulls until loadKeys replaces them. Each group keeps the order resolution, fps,
     * status, interlaced, name.
     */
    TextView[] cameraText1 = {tv_camera_resolution1,
            tv_camera_fps1,
            tv_camera_status1,
            tv_camera_interlaced1,
            tv_camera_name1};

    TextView[] cameraText2 = {tv_camera_resolution2,
            tv_camera_fps2,
            tv_camera_status2,
            tv_camera_interlaced2,
            tv_camera_name2};

    TextView[] cameraText3 = {tv_camera_resolution3,
            tv_camera_fps3,
            tv_camera_status3,
            tv_camera_interlaced3,
            tv_camera_name3};

    TextView[] cameraText4 = {tv_camera_resolution4,
            tv_camera_fps4,
            tv_camera_status4,
            tv_camera_interlaced4,
            tv_camera_name4};

    public SystemInfoView(Context context) {
        super(context);
    }

    public SystemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * loadKeys must run before populateValues, because populateValues writes straight into the
     * label fields that loadKeys resolves. Both run on every attach, so the panel reflects the
     * model as it stands at attach time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadKeys();
        populateValues();
    }

    /**
     * Resolves each label among this view's children, rebuilds the four camera groups from the
     * resolved views, and hides all four groups. No camera row shows until populateValues finds
     * data for it.
     */
    @Override
    void loadKeys() {
        tv_board = findViewById(R.id.tv_board);
        tv_type = findViewById(R.id.tv_type);
        tv_number = findViewById(R.id.tv_number);
        tv_speed = findViewById(R.id.tv_speed);
        tv_ethernet = findViewById(R.id.tv_ethernet);
        tv_ip_address_info_text = findViewById(R.id.tv_ip_address_info_text);
        tv_mac_address_info_text = findViewById(R.id.tv_mac_address_info_text);
        tv_build_date = findViewById(R.id.tv_build_date);
        tv_ldvc = findViewById(R.id.tv_ldvc);

        tv_fpga_text = findViewById(R.id.tv_fpga_text);

        tv_storage_name = findViewById(R.id.tv_storage_name);
        tv_storage_size = findViewById(R.id.tv_storage_size);
        tv_storage_used_space = findViewById(R.id.tv_storage_used_space);
        tv_storage_format = findViewById(R.id.tv_storage_format);

        tv_temperature = findViewById(R.id.tv_temperature);
        tv_libpvdr = findViewById(R.id.tv_libpvdr);

        tv_camera_resolution1 = findViewById(R.id.tv_camera_resolution1);
        tv_camera_fps1 = findViewById(R.id.tv_camera_fps1);
        tv_camera_status1 = findViewById(R.id.tv_camera_status1);
        tv_camera_interlaced1 = findViewById(R.id.tv_camera_interlaced1);
        tv_camera_name1 = findViewById(R.id.tv_camera_name1);


        tv_camera_resolution2 = findViewById(R.id.tv_camera_resolution2);
        tv_camera_fps2 = findViewById(R.id.tv_camera_fps2);
        tv_camera_status2 = findViewById(R.id.tv_camera_status2);
        tv_camera_interlaced2 = findViewById(R.id.tv_camera_interlaced2);
        tv_camera_name2 = findViewById(R.id.tv_camera_name2);


        tv_camera_resolution3 = findViewById(R.id.tv_camera_resolution3);
        tv_camera_fps3 = findViewById(R.id.tv_camera_fps3);
        tv_camera_status3 = findViewById(R.id.tv_camera_status3);
        tv_camera_interlaced3 = findViewById(R.id.tv_camera_interlaced3);
        tv_camera_name3 = findViewById(R.id.tv_camera_name3);

        tv_camera_resolution4 = findViewById(R.id.tv_camera_resolution4);
        tv_camera_fps4 = findViewById(R.id.tv_camera_fps4);
        tv_camera_status4 = findViewById(R.id.tv_camera_status4);
        tv_camera_interlaced4 = findViewById(R.id.tv_camera_interlaced4);
        tv_camera_name4 = findViewById(R.id.tv_camera_name4);

        // Rebuild the groups now that the views are resolved
        cameraText1 = new TextView[]{tv_camera_resolution1,
                tv_camera_fps1,
                tv_camera_status1,
                tv_camera_interlaced1,
                tv_camera_name1};

        cameraText2 = new TextView[]{tv_camera_resolution2,
                tv_camera_fps2,
                tv_camera_status2,
                tv_camera_interlaced2,
                tv_camera_name2};

        cameraText3 = new TextView[]{tv_camera_resolution3,
                tv_camera_fps3,
                tv_camera_status3,
                tv_camera_interlaced3,
                tv_camera_name3};

        cameraText4 = new TextView[]{tv_camera_resolution4,
                tv_camera_fps4,
                tv_camera_status4,
                tv_camera_interlaced4,
                tv_camera_name4};

        for (TextView t : cameraText1)
            setVisibilityText(false, t);

        for (TextView t : cameraText2)
            setVisibilityText(false, t);

        for (TextView t : cameraText3)
            setVisibilityText(false, t);

        for (TextView t : cameraText4)
            setVisibilityText(false, t);
    }

    /**
     * Copies the singleton's system info model into the labels. If the model is null, no label
     * changes and only a redraw is requested.
     */
    @Override
    void populateValues() {
        if (AppApiN.getInstance().systemInfoModel != null) {
            // Reads the singleton's model once for the field reads below.
            NeptuneSystemInfoModel model = AppApiN.getInstance().systemInfoModel;

            tv_board.setText(model.board);
            tv_type.setText(model.boardType);
            tv_number.setText(model.number);
            tv_speed.setText(model.speed);
            tv_ethernet.setText(model.netName);
            tv_ip_address_info_text.setText(model.ipAddress);
            tv_mac_address_info_text.setText(model.macAddress);
            tv_build_date.setText(model.build_date);
            tv_libpvdr.setText(model.lib_version);
            tv_ldvc.setText(model.ldvc);
            tv_fpga_text.setText(model.fpga);
            tv_temperature.setText(model.temperature);

            // Camera rows are touched only when the list has at least one entry. With a null or
            // empty list, every row keeps the visibility loadKeys gave it, which is hidden on a
            // fresh attach.
            if (AppApiN.getInstance().systemInfoModel.cameraArray != null
                    && AppApiN.getInstance().systemInfoModel.cameraArray.size() > 0) {
                // size decides which of rows 2 to 4 may show. For example, size 2 shows rows 1 and
                // 2 and hides rows 3 and 4, and entries beyond the fourth are ignored.
                int size = AppApiN.getInstance().systemInfoModel.cameraArray.size();

                // Row 1 has no else branch, so a null first entry leaves the row as it was.
                if (AppApiN.getInstance().systemInfoModel.cameraArray.get(0) != null) {
                    // Resolution is shown as width, 'x', height; for example, 1920 and 1080 become
                    // 1920x1080.
                    tv_camera_resolution1.setText(model.cameraArray.get(0).camera_resolution_w + "x" + model.cameraArray.get(0).camera_resolution_h);
                    tv_camera_status1.setText(model.cameraArray.get(0).camera_status);
                    tv_camera_fps1.setText(model.cameraArray.get(0).camera_fps);
                    tv_camera_interlaced1.setText(model.cameraArray.get(0).camera_interlaced);
                    tv_camera_name1.setText(model.cameraArray.get(0).camera_name);

                    for (TextView t : cameraText1)
                        setVisibilityText(true, t);

                }

                if (size > 1) {
                    // When the list is long enough but this entry is null, the row is neither
                    // filled nor hidden and keeps its current state; rows 3 and 4 follow the same
                    // rule.
                    if (AppApiN.getInstance().systemInfoModel.cameraArray.get(1) != null) {
                        tv_camera_resolution2.setText(model.cameraArray.get(1).camera_resolution_w + "x" + model.cameraArray.get(1).camera_resolution_h);
                        tv_camera_status2.setText(model.cameraArray.get(1).camera_status);
                        tv_camera_fps2.setText(model.cameraArray.get(1).camera_fps);
                        tv_camera_interlaced2.setText(model.cameraArray.get(1).camera_interlaced);
                        tv_camera_name2.setText(model.cameraArray.get(1).camera_name);
                        for (TextView t : cameraText2)
                            setVisibilityText(true, t);
                    }
                } else {
                    // The list is too short for a second camera, so row 2 is hidden even if an
                    // earlier attach showed it.
                    for (TextView t : cameraText2)
                        setVisibilityText(false, t);
                }
                if (size > 2) {
                    if (AppApiN.getInstance().systemInfoModel.cameraArray.get(2) != null) {
                        tv_camera_resolution3.setText(model.cameraArray.get(2).camera_resolution_w + "x" + model.cameraArray.get(2).camera_resolution_h);
                        tv_camera_status3.setText(model.cameraArray.get(2).camera_status);
                        tv_camera_fps3.setText(model.cameraArray.get(2).camera_fps);
                        tv_camera_interlaced3.setText(model.cameraArray.get(2).camera_interlaced);
                        tv_camera_name3.setText(model.cameraArray.get(2).camera_name);
                        for (TextView t : cameraText3)
                            setVisibilityText(true, t);
                    }
                } else {
                    for (TextView t : cameraText3)
                        setVisibilityText(false, t);
                }

                if (size > 3) {
                    if (AppApiN.getInstance().systemInfoModel.cameraArray.get(3) != null) {
                        tv_camera_resolution4.setText(model.cameraArray.get(3).camera_resolution_w + "x" + model.cameraArray.get(3).camera_resolution_h);
                        tv_camera_status4.setText(model.cameraArray.get(3).camera_status);
                        tv_camera_fps4.setText(model.cameraArray.get(3).camera_fps);
                        tv_camera_interlaced4.setText(model.cameraArray.get(3).camera_interlaced);
                        tv_camera_name4.setText(model.cameraArray.get(3).camera_name);
                        for (TextView t : cameraText4)
                            setVisibilityText(true, t);

                    }
                } else {
                    for (TextView t : cameraText4)
                        setVisibilityText(false, t);
                }


            }


            // Storage labels are set whether or not camera data exists.
            tv_storage_name.setText(model.storage_type);
            tv_storage_size.setText(model.storage_size);
            tv_storage_used_space.setText(model.storage_used);
            tv_storage_format.setText(model.storage_format);
        }

        // Requests a redraw after the text and visibility changes.
        this.invalidate();


    }

    @Override
    public void save() {

    }

    /**
     * GONE removes the label from layout instead of leaving a blank gap. The null check covers
     * arrays built before the views were resolved, or ids absent from the inflated layout.
     */
    public void setVisibilityText(boolean isVisible, TextView t) {
        if (t != null)
            t.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void dataToChannel() {
        if (AppApiN.getInstance().systemInfoModel.cameraArray == null) return;

        switch (AppApiN.getInstance().systemInfoModel.cameraArray.size()) {
            case 1: {
                for (TextView textView : this.cameraText1) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText2) {
                    textView.setVisibility(GONE);
                }
                for (TextView textView : this.cameraText3) {
                    textView.setVisibility(GONE);
                }
                for (TextView textView : this.cameraText4) {
                    textView.setVisibility(GONE);
                }
            }
            break;
            case 2: {
                for (TextView textView : this.cameraText1) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText2) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText3) {
                    textView.setVisibility(GONE);
                }
                for (TextView textView : this.cameraText4) {
                    textView.setVisibility(GONE);
                }
            }
            break;
            case 3: {
                for (TextView textView : this.cameraText1) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText2) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText3) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText4) {
                    textView.setVisibility(GONE);
                }
            }
            break;
            case 4: {
                for (TextView textView : this.cameraText1) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText2) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText3) {
                    textView.setVisibility(VISIBLE);
                }
                for (TextView textView : this.cameraText4) {
                    textView.setVisibility(VISIBLE);
                }
            }
            break;
        }

    }
}
