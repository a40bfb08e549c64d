/*
 * Holds one camera's name, status, resolution, interlacing, frame rate, width and height, and
 * gives value equality over all seven fields.
 */
package com.quanerio.quanerio_multi_player;

import java.util.Objects;

public class CameraStatusModel {

    /**
     * Numeric values are kept as strings too, so equality compares text: "30" and "30.0" differ.
     */
    String
            camera_name,
            camera_status,
            camera_resolution,
            camera_interlaced,
            camera_fps,
            camera_resolution_w,
            camera_resolution_h;


    @Override
    public boolean equals(Object object)
    {
        boolean isEqual= false;

        // instanceof is false for null and for other types, which leaves the result false;
        // subclasses pass. Objects.equals counts two null fields as equal.
        if (object != null && object instanceof CameraStatusModel)
        {
            isEqual = ((Objects.equals(this.camera_name, ((CameraStatusModel) object).camera_name)) &&
                    (Objects.equals(this.camera_status, ((CameraStatusModel) object).camera_status)) &&
                    (Objects.equals(this.camera_resolution, ((CameraStatusModel) object).camera_resolution)) &&
                    (Objects.equals(this.camera_interlaced, ((CameraStatusModel) object).camera_interlaced)) &&
                    (Objects.equals(this.camera_fps, ((CameraStatusModel) object).camera_fps)) &&
                    (Objects.equals(this.camera_resolution_w, ((CameraStatusModel) object).camera_resolution_w)) &&
                    (Objects.equals(this.camera_resolution_h, ((CameraStatusModel) object).camera_resolution_h)));

        }

        return isEqual;
    }

    /** Built from the same seven fields as equals, so equal models hash alike. */
    @Override
    public int hashCode() {
        return Objects.hash(camera_name, camera_status, camera_resolution, camera_interlaced, camera_fps, camera_resolution_w, camera_resolution_h);
    }
}
