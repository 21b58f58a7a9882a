/*
 * Starts one image filter at a time and relays its outcome. applyFilter picks a filter type by
 * position from one of three enum families, builds it through FilterFactory with this manager as
 * the callback, and runs it on the image. The filter reports back through onFilterApplied or
 * onFilterError, which clear the filter in progress and forward to the FilterListener given at
 * construction. The static name and icon arrays hold the display labels and drawables for the
 * filter pickers.
 */
package com.lorsanex.meitu.filter2;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.image.FilterCallback;
import com.lorsanex.meitu.image.FilterFactory;
import com.lorsanex.meitu.image.FilteredImage;
import com.lorsanex.meitu.image.ImageFilter;
import com.lorsanex.meitu.image.SketchFilterType;
import com.lorsanex.meitu.image.StyleFilterType;
import com.lorsanex.meitu.image.VideoFilterType;

/**
 * 滤镜处理管理器
 */

public final class FilterManager implements FilterCallback {

    /**
     * Non-null while a filter is running, and while it is non-null applyFilter ignores new
     * requests until a callback resets it.
     */
    private ImageFilter currentFilter = null;
    private FilterListener listener = null;

    private static final String[] allFilterNames = {"原图", "视频标清",
            "视频高清", "视频点象素", "瓷边", "色差曝光", "变焦模糊", "雾里看花", "水波纹", "哈哈镜", "棒棒糖", "波纹",
            "伽马滤镜", "意境1", "意境2", "意境3", "意境4", "滤光膜", "边框渲染1", "边框渲染2", "边框渲染3", "黑白",
            "描边", "高明暗", "优化饱和", "砖块滤镜", "滤光", "油彩", "色值优化", "虚光", "自动调节", "彩虹滤镜",
            "X射线"};


    /**
     * Style labels; styleNames and styleIcons each hold 17 entries, with the unfiltered image at
     * position 0.
     */
    public static final String[] styleNames = {"原图", "伽马滤镜", "斜映夕阳",
            "流连深海", "淡蓝世界", "暖色回忆", "墨色镜", "绿野仙踪", "金光灿灿", "薰衣草", "色调饱和",
            "石版印画", "聚光灯", "色值优化", "电影", "淡雅", "底片"};
    /**
     * Sketch labels, 7 entries matching sketchIcons one to one.
     */
    public static final String[] sketchNames = {"原图", "琉璃镜面", "黑白", "素描",
            "过度曝光", "油彩", "彩虹滤镜"};
    public static final String[] tvNames = {"原图", "标清电视", "高清电视",
            "液晶屏", "面色红润", "清水涟漪", "哈哈镜", "漩涡", "微波荡漾"};

    public static final int[] styleIcons = {R.drawable.bg_camera_filter_01,
            R.drawable.gamma_filter, R.drawable.scene_filter,
            R.drawable.scene1_filter, R.drawable.scene2_filter,
            R.drawable.scene3_filter, R.drawable.film_filter,
            R.drawable.paintborder_filter, R.drawable.paintborder1_filter,
            R.drawable.paintborder2_filter, R.drawable.saturationmodity_filter,
            R.drawable.brick_filter, R.drawable.light_filter,
            R.drawable.saturationmodity1_filter, R.drawable.vignette_filter,
            R.drawable.autoadjust_filter, R.drawable.xradiation_filter};
    public static final int[] sketchIcons = {R.drawable.bg_camera_filter_01,
            R.drawable.fillpattern_filter1, R.drawable.blackwhite_filter,
            R.drawable.edge_filter, R.drawable.brightcontrast_filter,
            R.drawable.oilpaint_filter, R.drawable.rainbow_filter};
    public static final int[] videoIcons = {R.drawable.bg_camera_filter_01,
            R.drawable.video_filter1, R.drawable.video_filter3,
            R.drawable.video_filter4, R.drawable.mirror_filter1,
            R.drawable.wave_filter, R.drawable.bulge_filter,
            R.drawable.twist_filter, R.drawable.illusion_filter,
            R.drawable.oilpaint_filter};

    /**
     * Combined icon list, 33 entries in the same order as allFilterNames.
     */
    public static int[] allFilterIcons = {R.drawable.bg_camera_filter_01,
            R.drawable.video_filter1, R.drawable.video_filter3,
            R.drawable.video_filter4, R.drawable.fillpattern_filter1,
            R.drawable.mirror_filter1, R.drawable.zoomblur_filter,
            R.drawable.tilereflection_filter, R.drawable.wave_filter,
            R.drawable.bulge_filter, R.drawable.twist_filter,
            R.drawable.illusion_filter, R.drawable.gamma_filter,
            R.drawable.scene_filter, R.drawable.scene1_filter,
            R.drawable.scene2_filter, R.drawable.scene3_filter,
            R.drawable.film_filter, R.drawable.paintborder_filter,
            R.drawable.paintborder1_filter, R.drawable.paintborder2_filter,
            R.drawable.blackwhite_filter, R.drawable.edge_filter,
            R.drawable.brightcontrast_filter, R.drawable.saturationmodity_filter,
            R.drawable.brick_filter, R.drawable.light_filter,
            R.drawable.oilpaint_filter, R.drawable.saturationmodity1_filter,
            R.drawable.vignette_filter, R.drawable.autoadjust_filter,
            R.drawable.rainbow_filter, R.drawable.xradiation_filter};


    public FilterManager(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * pos is an index into the chosen enum's values(), so an out-of-range value throws
     * ArrayIndexOutOfBoundsException. choice 0 selects style, 1 sketch and 2 video, and any other
     * value falls back to style; for example applyFilter(3, img, 1) builds
     * SketchFilterType.values()[3]. A call made while another filter is still running returns
     * without doing anything and without notifying the listener.
     */
    public final void applyFilter(int pos, FilteredImage image, int choice) {
        if (this.currentFilter == null) {
            switch (choice) {
                case 0:
                    this.currentFilter = FilterFactory.create(StyleFilterType.values()[pos], this);
                    break;
                case 1:
                    this.currentFilter = FilterFactory.create(SketchFilterType.values()[pos], this);
                    break;
                case 2:
                    this.currentFilter = FilterFactory.create(VideoFilterType.values()[pos], this);
                    break;
                default:
                    this.currentFilter = FilterFactory.create(StyleFilterType.values()[pos], this);
                    break;
            }
            // If the factory yields null, nothing runs and no callback fires, so currentFilter
            // stays null and the next call can try again.
            if (this.currentFilter != null)
                this.currentFilter.apply(image);
        }
    }

    @Override
    public final void onFilterApplied(FilteredImage newImage) {
        // Cleared before notifying, so a listener may start the next filter from inside this
        // callback.
        this.currentFilter = null;
        listener.onFilterApplied(newImage);
    }

    @Override
    public final void onFilterError(String errorMessage) {
        // Errors free the slot the same way and then pass the message on to onFilterFailed.
        this.currentFilter = null;
        listener.onFilterFailed(errorMessage);
    }
}
