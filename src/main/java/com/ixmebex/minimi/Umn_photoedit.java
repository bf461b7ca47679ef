/*
 * Photo editing screen: it takes the bitmap held by Umn_photoview, shows it centred in a measured
 * photo area, and re-renders it through color filters whenever a slider or two-color thumbnail
 * changes. Frames, icons and text are separate ImageViews laid over the photo, and each keeps its
 * own state in its tag string, which the tag-scanning helpers parse back. One overlay view,
 * _sizeTae, acts as the selection box, and the corner square touched in iconThochProc chooses
 * move, text edit, rotate, delete or resize. On OK the photo area is captured, cropped to the
 * photo rectangle and handed back through Umn_photoview.shotBmp.
 */
package com.ixmebex.minimi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * View tags carry all overlay state: icons use "date_time_index" with single underscores, text
 * uses seven "___"-separated fields (FNT, index, text, font, color, background, align), frames use
 * "FRAME___index" or "FRAME___NONE", and the selection box uses "SIZECTL".
 */
public class Umn_photoedit extends Activity {
	/**
	 * Request codes for startActivityForResult; the text entry and text edit requests both open
	 * Umn_photoedittxt and differ only in the extras they pass and in how onActivityResult uses
	 * the reply.
	 */
	private static final int REQUEST_PHOTOTEXTOK = 3004;// 텍스트입력확인
	private static final int REQUEST_PHOTOEDTXOK = 3005;// 텍스트편집확인
	private static final int REQUEST_PHOTOCROPOK = 3006;// 크롭확인
	/**
	 * Set to this activity in onCreate and used as the Context for every view and resource lookup
	 * here, and cast back to Activity to finish the screen.
	 */
	public static Context mContext_photoedit;

	private static final String TAG = "ShopLocProvider";

	private RelativeLayout _photoedit_rl_top = null;

	// 화면 구분을 위한 레이아웃
	private RelativeLayout _photoedit_ll_photoareamain = null;// 사진영역
	private LinearLayout _photoedit_ll_buttonarea = null; // 버튼영역
	private LinearLayout _photoedit_ll_optionarea = null; // 옵션영역
	private ImageButton _photoedit_ib_cancel = null;
	private ImageButton _photoedit_ib_ok = null;
	// 이미지뷰
	private ImageView _photoedit_iv_userphoto = null;

	private ImageButton _photoedit_ib_btn1 = null;// 빛
	private ImageButton _photoedit_ib_btn4 = null;// 아이콘
	private ImageButton _photoedit_ib_btn5 = null;// 텍스트
	private ImageButton _photoedit_ib_btn6 = null;// 테두리
	private ImageButton _photoedit_ib_btn7 = null;// 두가지색
	private ImageButton _photoedit_ib_btn8 = null;// 채도
	private ImageButton _photoedit_ib_btn9 = null;// 명도
	private LinearLayout _photoedit_ll_option1 = null;
	private LinearLayout _photoedit_ll_option4 = null;
	private LinearLayout _photoedit_ll_option6 = null;
	private LinearLayout _photoedit_ll_option7 = null;
	private LinearLayout _photoedit_ll_option11 = null;
	private LinearLayout _photoedit_ll_option12 = null;
	private SeekBar _photoedit_sb_option1 = null;
	private SeekBar _photoedit_sb_option11 = null;
	private SeekBar _photoedit_sb_option12 = null;
	private HorizontalScrollView _photoedit_hsv_twocolorlist = null;
	private LinearLayout _photoedit_ll_twocolorlist = null;
	private HorizontalScrollView _photoedit_hsv_iconlist = null;
	private LinearLayout _photoedit_ll_iconlist = null;
	private HorizontalScrollView _photoedit_hsv_framelist = null;
	private LinearLayout _photoedit_ll_framelist = null;

	private LinearLayout _photoedit_ll_optionfnt1 = null;
	private LinearLayout _photoedit_ll_optionfnt2 = null;
	private LinearLayout _photoedit_ll_optionfnt3 = null;
	private LinearLayout _photoedit_ll_optionfnt4 = null;
	private ImageView _photoedit_iv_optionfntname = null;
	private ImageView _photoedit_iv_optionfntclr = null;
	private ImageView _photoedit_iv_optionfntbkclr = null;
	private ImageView _photoedit_iv_optionfntsrt = null;

	private HorizontalScrollView _photoedit_hsv_fontnamelist = null;
	private LinearLayout _photoedit_ll_fontnamelist = null;
	private HorizontalScrollView _photoedit_hsv_fontclrlist = null;
	private LinearLayout _photoedit_ll_fontclrlist = null;
	private HorizontalScrollView _photoedit_hsv_fontbkclrlist = null;
	private LinearLayout _photoedit_ll_fontbkclrlist = null;

	private ArrayList<String> UserfntList;
	/**
	 * _ScrWd/_ScrHt hold the content area's size and _ViewWd/_ViewHt the photo area's size left
	 * after the bars, which is used to centre the photo, frames and new text.
	 */
	private int _ScrWd = 0; // 스크린 크기
	private int _ScrHt = 0;
	private int _ViewWd = 0;
	private int _ViewHt = 0;
	private int _PhotoArWd = 0; // 사진 최대 크기
	private int _PhotoArHt = 0;
	/**
	 * Working source image: every render in disp_UserImage starts again from this bitmap, so
	 * filter settings never stack across renders. The assignment in get_UserImageScrenSize makes
	 * it the same object as mainBmp.
	 */
	Bitmap screenbmp = null;

	/**
	 * Slider levels in -10..10 with zero meaning unchanged; disp_UserImage runs the filter pass
	 * only when at least one of the three is non-zero.
	 */
	private int _FBright = 0;// 밝기
	private int _FSaturation = 0;// 채도
	private int _FLightness = 0;// 명도
	/**
	 * Id of the chosen two-color thumbnail: 0 is the unfiltered original and skips the pass,
	 * higher ids are handed to get_TwoColorFilter.
	 */
	private int _TwoColor = 0;// 두 가지색

	// 아이콘 아이디목록
	Integer[] iconIds = { R.drawable.icon01, R.drawable.icon02,
			R.drawable.icon03, R.drawable.icon04, R.drawable.icon05,
			R.drawable.icon06, R.drawable.icon07, R.drawable.icon08,
			R.drawable.icon09, R.drawable.icon10, R.drawable.icon11,
			R.drawable.icon12, R.drawable.icon13, R.drawable.icon14,
			R.drawable.icon19, R.drawable.icon20, R.drawable.icon21,
			R.drawable.icon22, R.drawable.icon23, R.drawable.icon24,
			R.drawable.icon25, R.drawable.icon26, R.drawable.icon27,
			R.drawable.icon29, R.drawable.icon30, };

	// 프레임 아이디목록
	Integer[] frameIds = { R.drawable.frame01, R.drawable.frame02,
			R.drawable.frame03, R.drawable.frame04, R.drawable.frame05,
			R.drawable.frame06, R.drawable.frame07, R.drawable.frame08,
			R.drawable.frame09, };

	/**
	 * _imageTae shows the chosen frame and is added to the photo area before any icon or text, so
	 * frames draw beneath them; _sizeTae is the selection box, tagged SIZECTL so Get_CtrlImg skips
	 * it.
	 */
	ImageView _imageTae = null; // 이미지 테두리
	ImageView _sizeTae = null; // 크기 테두리

	int _dispwd = 0; // 작업이미지카피가로크기
	int _dispht = 0; // 작업이미지카피세로크기

	/**
	 * Number of palette colors: the text color list offers 1 to _fntclrSize, and the background
	 * list also offers 0, which Get_TextBitmap treats as no background.
	 */
	int _fntclrSize = 15;
	/**
	 * Touch state captured on ACTION_DOWN of the selected view: its size, the down point in its
	 * own coordinates, and its centre, which the rotate drag turns around.
	 */
	int ctlwd = 0;
	int ctlht = 0;
	float dnx = 0;
	float dny = 0;
	float ctldw2 = 0;
	float ctlht2 = 0;
	/**
	 * Rotation the touched view or box had at DOWN; Get_Angle adds it, so a rotate drag continues
	 * from the current angle instead of restarting at zero, and a move drag restores it on UP.
	 */
	float rvangle = 0;
	double _downangle = 0;
	double _downpreangle = 0;
	double _downaddangle = 0;
	/**
	 * The touch listener compares this with == (reference equality), so it must hold the very
	 * String object set as the view's tag; Select_ICon, Add_NewText and the Chagne_ methods keep
	 * that by assigning one object to both, and String.toString returns the same object.
	 */
	private String isSelectIConID = "";// 선택된콘아이디
	/**
	 * Chosen on DOWN from the corner square the finger lands in and reset to 0 after every UP.
	 */
	private int sizePnt = 0; // 포인터 구분(0:이동, 1:글수정, 2:회전, 3:삭제, 4:확대축소)

	Bitmap _moveBmp = null; // 이동 이미지

	private Boolean FRotate = false;
	int _ratew = 1008; // 작업화면 기준가로크기
	int _rateh = 1512; // 작업화면 기준세로크기

	Bitmap mainBmp = null;
	/**
	 * "left:top:width:height" of the displayed photo inside the photo area, written by
	 * disp_UserImage and parsed by the OK button to crop the capture; a 1000x1200 photo in a
	 * 1080x1500 area gives "40:150:1000:1200".
	 */
	String _mainareapnt = "";

	/**
	 * Touch handler shared by every icon and text view. A tap on an unselected view selects it on
	 * UP; on the selected view, DOWN picks a mode from the 100 px square it lands in, MOVE
	 * previews the change on _sizeTae, and UP commits it to the view.
	 */
	View.OnTouchListener iconThochProc = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			String tagStr = v.getTag().toString();
			RelativeLayout.LayoutParams params = null;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 화면에 손가락 최초 터치 (1개)
				sizePnt = 0;
				// Reference comparison with the selected tag; see isSelectIConID for why this
				// holds.
				if (isSelectIConID == tagStr) {
					// 먼저 선택된 아이콘
					ctlwd = v.getWidth();
					ctlht = v.getHeight();
					dnx = event.getX();
					dny = event.getY();
					// Integer halves widened to float: a 301 px wide view gives 150.0, the pivot
					// used by Get_Angle and getRotatePoint.
					ctldw2 = ctlwd / 2;
					ctlht2 = ctlht / 2;
					_downx = (int) event.getX();
					_downy = (int) event.getY();
					_downangle = Math.toDegrees(Math.atan2(
							dnx - ctldw2, ctlht2 - dny));
					_downwidth = ctlwd;
					_downheight = ctlht;
					_downleft = v.getLeft();
					_downtop = v.getTop();

					String[] tagArr = tagStr.split("_");
					if (!tagArr[0].equals("FNT")) {
						Integer.parseInt(tagArr[2]);
					}

					// Corner squares are 100 px in the view's own coordinates with strict bounds,
					// so for a 400x300 view a DOWN at (350, 40) falls in the upper-right square
					// and starts a rotate, while one at (100, 40) or on an edge pixel falls
					// through to move.
					int pntgap = 100;
					if (_downx > 0 && _downx < 0 + pntgap && _downy > 0
							&& _downy < 0 + pntgap) {
						// 좌측 상단 xy < 100
						sizePnt = 1;
					} else if (_downx > ctlwd - pntgap && _downx < ctlwd
							&& _downy > 0 && _downy < 0 + pntgap) {
						// 우측 상단 xy < 100
						rvangle = _sizeTae.getRotation();
						// Upper right rotates; the start angle comes from the box, which
						// Select_ICon turned to match the view.
						sizePnt = 2;

						// The box is redrawn with the view's pixels and given the view's
						// LayoutParams, then the view is hidden, so only the turning box is seen
						// during the drag.
						Set_SelectAreaImage((ImageView) v);
						((ImageView) v).setVisibility(View.INVISIBLE);
					} else if (_downx > 0 && _downx < 0 + pntgap
							&& _downy > ctlht - pntgap && _downy < ctlht) {
						// 좌측 하단 xy < 100
						sizePnt = 3;
					} else if (_downx > ctlwd - pntgap && _downx < ctlwd
							&& _downy > ctlht - pntgap && _downy < ctlht) {
						// 우측 하단 xy < 100
						Set_SelectAreaImage((ImageView) v);
						((ImageView) v).setVisibility(View.INVISIBLE);
						// Lower right resizes; as with rotate, the hidden view is stood in for by
						// the box while the finger moves.
						sizePnt = 4;
					} else {
						// Centre area moves. Rotation is cleared for the drag and rvangle keeps it
						// for UP; the down point, measured in the rotated view, is turned by that
						// angle about the centre so it matches the now unrotated view.
						Set_SelectAreaImage((ImageView) v); // 테두리 표시
						rvangle = ((ImageView) v).getRotation();
						((ImageView) v).setRotation(0);
						((ImageView) v).setVisibility(View.INVISIBLE);
						if (rvangle != 0) {
							Point ctlpnt = new Point((int) ctldw2,
									(int) ctlht2);
							Point cvtpnt = new Point(_downx, _downy);
							// A view turned 90 degrees with centre (100, 100) and down point (200,
							// 100) maps that point to (100, 200).
							Point enPnt = getRotatePoint(cvtpnt, ctlpnt, rvangle);
							_downx = enPnt.x;
							_downy = enPnt.y;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE: // 화면에 터치된 손가락이 있는 상태로 움직임
				if (isSelectIConID == tagStr) {
					// 먼저 선택된 아이콘
					if (sizePnt == 0) {
						// 움직일때
						int selx = (int) event.getX() - _downx;
						int sely = (int) event.getY() - _downy;

						params = (RelativeLayout.LayoutParams) v
								.getLayoutParams();
						// Set_SelectAreaImage gave the box this same LayoutParams object at DOWN,
						// so the visible box follows the hidden view at the next layout.
						params.leftMargin += selx;
						params.topMargin += sely;
						v.setLayoutParams(params);
					} else if (sizePnt == 1) {
						// 글수정은 UP에서 처리
					} else if (sizePnt == 2) {
						// Rotate: the angle swept around the view centre from the DOWN point, plus
						// the start angle, turns only the box; the view is turned on UP.
						double dnenx = event.getX();
						double dneny = event.getY();
						float tmpagndn = Get_Angle(ctldw2, ctlht2, dnx, dny,
								dnenx, dneny);
						_sizeTae.setRotation(tmpagndn);
					} else if (sizePnt == 3) {
						// 삭제는 UP에서 처리
					} else if (sizePnt == 4) {
						// Resize: Get_DownGapSize reduces the drag to one signed length, which
						// Apply_SizeTae applies to the box only.
						double dnenx = event.getX();
						double dneny = event.getY();
						double ru_runpnt = Get_DownGapSize(dnx, dny, dnenx,
								dneny);
						Apply_SizeTae((ImageView) v, ru_runpnt); // 크기 적용
					}
				}
				break;
			case MotionEvent.ACTION_UP:// 화면에 손가락 때어냄(1개)
				// On UP of the selected view the mode chosen at DOWN is committed; an UP on any
				// other overlay view selects that view instead.
				if (isSelectIConID == tagStr) {
					// 먼저 선택된 아이콘
					if (sizePnt == 0) {
						((ImageView) v).setRotation(rvangle);
						// The box drops the view's pixels and becomes an empty frame with handles
						// over the view, which then takes the box's rotation and shows again.
						Set_SelectAreaBlank(tagStr); // 테두리 공백박스
						Equal_ImageFromTae((ImageView) v);
						((ImageView) v).setVisibility(View.VISIBLE);
					} else if (sizePnt == 1) {
						// Text edit: the "FNT" check splits on single underscores, which still
						// yields "FNT" first for a text tag; index and text are fields 1 and 2 of
						// the "___" split. On icons this corner does nothing.
						String[] tagArr2 = tagStr.split("_");
						if (tagArr2[0].equals("FNT")) {
							String[] towTagArr = tagStr.split("___");
							Intent i = new Intent(mContext_photoedit,
									Umn_photoedittxt.class);
							i.putExtra("userrvidx", towTagArr[1]);
							i.putExtra("userrvtxt", towTagArr[2]);
							// The reply arrives in onActivityResult as REQUEST_PHOTOEDTXOK and
							// replaces this view with a newly rendered one.
							startActivityForResult(i, REQUEST_PHOTOEDTXOK);
						}
					} else if (sizePnt == 2) {
						// Rotate ends: the box becomes a plain frame and its angle is copied onto
						// the view before the view shows again.
						Set_SelectAreaBlank(tagStr); // 테두리 공백박스

						Equal_ImageFromTae((ImageView) v); // 동작타 회전값 =>
															// 아이콘에
															// 회전적용
						((ImageView) v).setVisibility(View.VISIBLE);
					} else if (sizePnt == 3) {
						Set_SelectAreaBlank(tagStr); // 테두리 공백박스
						// Delete: the view is removed, then the box is collapsed, which also
						// clears the selection, and the main bar returns.
						_photoedit_ll_photoareamain.removeView(v);
						NoneSelect_SizeTae();
						displayBottomBar(0);
					} else if (sizePnt == 4) {
						// Resize ends: the view takes the box's LayoutParams object and its bitmap
						// is rescaled to that size, then the box is redrawn empty at the same
						// size.
						Equal_ImageFromTae2((ImageView) v); // 동작타 크기 => 아이콘
															// 크기
						Redisp_SelectAreaBlank((ImageView) v);
						((ImageView) v).setVisibility(View.VISIBLE);
					}
				} else {
					// 선택처리
					Select_ICon(tagStr);
				}
				sizePnt = 0;
				break;
			}
			// Returning false lets the view's own touch handling run; because every overlay is set
			// clickable, that handling claims the DOWN, so MOVE and UP keep arriving here.
			return false;
		}
	};

	/**
	 * Touches on the photo area and the photo itself: only a drag (MOVE) clears the selection and
	 * returns to the main bar, while a plain tap leaves the selection as is.
	 */
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener mainThochProc = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 화면에 손가락 최초 터치 (1개)
				Log.d(Umn_photoedit.TAG, "메인터치 DOWN");
				break;
			case MotionEvent.ACTION_MOVE: // 화면에 터치된 손가락이 있는 상태로 움직임
				Log.d(Umn_photoedit.TAG, "메인터치 MOVE");
				NoneSelect_SizeTae();
				displayBottomBar(0);
				break;
			case MotionEvent.ACTION_UP:// 화면에 손가락 때어냄(1개)
				Log.d(Umn_photoedit.TAG, "메인터치 UP");
				break;
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext_photoedit = this;
		setContentView(R.layout.fmn_photoedit);

		init_iViriable();
		// Everything below needs measured view sizes and the source bitmap, so it is posted to run
		// on the UI thread after onCreate returns, when the bar heights it subtracts have been
		// measured.
		_photoedit_rl_top.post(new Runnable() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public void run() {
				Window window = getWindow();
				_ScrWd = window.findViewById(Window.ID_ANDROID_CONTENT)
						.getWidth();
				_ScrHt = window.findViewById(Window.ID_ANDROID_CONTENT)
						.getHeight();
				// Photo area height is what the content area leaves after the top bar, button bar
				// and option bar; a 1920 px content height with bars of 150, 200 and 250 leaves
				// 1320.
				int _tmpWd = _ScrWd;
				int _tmpHt = _ScrHt - _photoedit_rl_top.getHeight()
						- _photoedit_ll_buttonarea.getHeight()
						- _photoedit_ll_optionarea.getHeight();

				// Fixed width and height in pixels with weight 0, so the area keeps the size just
				// computed.
				_photoedit_ll_photoareamain
						.setLayoutParams(new LinearLayout.LayoutParams(_tmpWd,
								_tmpHt, 0));
				_ViewWd = _tmpWd;
				_ViewHt = _tmpHt;
				_PhotoArWd = _tmpWd - 150;
				_PhotoArHt = _tmpHt - 150;

				init_iScreen();
				// The source bitmap is read from the viewer activity through its static context,
				// so that activity must still exist with dispBmp set before this runs.
				mainBmp = ((Umn_photoview) Umn_photoview.mContext_photoview).dispBmp;
				get_PaperRate(); // 작업공간 계산
				// Order matters here: get_UserImageScrenSize sets screenbmp, which disp_UserImage
				// and set_TwoColorListAdapter read, and Load_FontList fills UserfntList before
				// set_FontNameListAdapter builds one tile per entry.
				get_UserImageScrenSize(); // 화면 분할에 따른 화면 설정
				disp_UserImage(); // 사용자이미지 설정
				set_TwoColorListAdapter();
				set_IConListAdapter();
				set_FrameListAdapter();
				Load_FontList();
				set_FontNameListAdapter();
				set_FontColorListAdapter();
				set_FontBkColorListAdapter();

				((Umn_photoview) Umn_photoview.mContext_photoview)
						.hide_waitDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// screenbmp is still null when the screen closes before its posted setup ran.
		if (screenbmp != null) {
			screenbmp.recycle();
		}
		super.onDestroy();
	}

	/*
	 * <초기값설정> ==============================================================
	 */
	private void init_iViriable() {
		// 상단
		_photoedit_rl_top = (RelativeLayout) findViewById(R.id.photoedit_rl_top);
		_photoedit_ll_photoareamain = (RelativeLayout) findViewById(R.id.photoedit_ll_photoareamain);
		_photoedit_ll_photoareamain.setTag("");
		// Clickable so the view claims DOWN and the following MOVE events still reach
		// mainThochProc, which returns false.
		_photoedit_ll_photoareamain.setClickable(true);
		_photoedit_ll_photoareamain.setOnTouchListener(mainThochProc);

		_photoedit_ll_buttonarea = (LinearLayout) findViewById(R.id.photoedit_ll_buttonarea);
		_photoedit_ll_optionarea = (LinearLayout) findViewById(R.id.photoedit_ll_optionarea);

		_photoedit_ib_cancel = (ImageButton) findViewById(R.id.photoedit_ib_cancel);
		// Cancel finishes without setResult, so the caller receives RESULT_CANCELED and shotBmp is
		// not written.
		_photoedit_ib_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext_photoedit).finish();
			}
		});

		_photoedit_ib_ok = (ImageButton) findViewById(R.id.photoedit_ib_ok);
		_photoedit_ib_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden first so the selection box is not part of the captured image.
				_sizeTae.setVisibility(View.INVISIBLE);
				Get_CtrlImg();

				Intent i = getIntent();
				// 영역지정
				String[] mainareapntarr = _mainareapnt.split(":");
				int pntlf = Integer.parseInt(mainareapntarr[0]);
				int pnttp = Integer.parseInt(mainareapntarr[1]);
				int pntwd = Integer.parseInt(mainareapntarr[2]);
				int pntht = Integer.parseInt(mainareapntarr[3]);

				Bitmap rtnBmp = takeScreenshot();

				// The capture covers the whole photo area, so it is cropped to the photo rectangle
				// recorded by the last disp_UserImage; frame and overlay pixels outside the photo
				// are cut off.
				Bitmap jobBmp = Bitmap.createBitmap(rtnBmp, pntlf, pnttp,
						pntwd, pntht);
				((Umn_photoview) Umn_photoview.mContext_photoview).shotBmp = jobBmp;

				rtnBmp.recycle();
				// Returns the incoming intent unchanged; the edited bitmap travels only through
				// Umn_photoview.shotBmp.
				setResult(Activity.RESULT_OK, i);
				((Activity) mContext_photoedit).finish();
			}
		});

		_photoedit_iv_userphoto = (ImageView) findViewById(R.id.photoedit_iv_userphoto);
		// An empty tag splits to a single empty field that matches no FNT or FRAME prefix, and
		// Get_CtrlImg skips empty tags, so the tag-scanning loops pass over the photo view.
		_photoedit_iv_userphoto.setTag("");
		_photoedit_iv_userphoto.setClickable(true);
		_photoedit_iv_userphoto.setOnTouchListener(mainThochProc);

		// 탭메뉴
		_photoedit_ib_btn1 = (ImageButton) findViewById(R.id.photoedit_ib_btn1);
		_photoedit_ib_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab first collapses the selection box, then shows its option bar by code: 1
				// light, 11 saturation, 12 lightness, 2 icons, 4 frames, 5 two colors.
				NoneSelect_SizeTae();
				displayBottomBar(1);
			}
		});

		_photoedit_ib_btn8 = (ImageButton) findViewById(R.id.photoedit_ib_btn8);
		_photoedit_ib_btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoneSelect_SizeTae();
				displayBottomBar(11);
			}
		});
		_photoedit_ib_btn9 = (ImageButton) findViewById(R.id.photoedit_ib_btn9);
		_photoedit_ib_btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoneSelect_SizeTae();
				displayBottomBar(12);
			}
		});

		_photoedit_ib_btn4 = (ImageButton) findViewById(R.id.photoedit_ib_btn4);
		_photoedit_ib_btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoneSelect_SizeTae();
				displayBottomBar(2);
			}
		});

		_photoedit_ib_btn5 = (ImageButton) findViewById(R.id.photoedit_ib_btn5);
		_photoedit_ib_btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					NoneSelect_SizeTae();
					// Code 3 has no case in displayBottomBar, so every option bar is hidden while
					// the text entry screen is open; the new text arrives in onActivityResult.
					displayBottomBar(3);

					Intent i = new Intent(mContext_photoedit,
							Umn_photoedittxt.class);
					// Empty extras here, where the text edit corner passes the text's index and
					// content.
					i.putExtra("userrvidx", "");
					i.putExtra("userrvtxt", "");
					startActivityForResult(i, REQUEST_PHOTOTEXTOK);

				} catch (Exception e) {
					// Any failure starting the text screen is reported in a short toast carrying
					// its message.
					Toast.makeText(getApplicationContext(),
							"ERROR:" + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		_photoedit_ib_btn6 = (ImageButton) findViewById(R.id.photoedit_ib_btn6);
		_photoedit_ib_btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoneSelect_SizeTae();
				displayBottomBar(4);
			}
		});

		_photoedit_ib_btn7 = (ImageButton) findViewById(R.id.photoedit_ib_btn7);
		_photoedit_ib_btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoneSelect_SizeTae();
				displayBottomBar(5);
			}
		});

		// 옵션바
		_photoedit_ll_option1 = (LinearLayout) findViewById(R.id.photoedit_ll_option1);
		_photoedit_ll_option4 = (LinearLayout) findViewById(R.id.photoedit_ll_option4);
		_photoedit_ll_option6 = (LinearLayout) findViewById(R.id.photoedit_ll_option6);
		_photoedit_ll_option7 = (LinearLayout) findViewById(R.id.photoedit_ll_option7);
		_photoedit_ll_option11 = (LinearLayout) findViewById(R.id.photoedit_ll_option11);
		_photoedit_ll_option12 = (LinearLayout) findViewById(R.id.photoedit_ll_option12);

		_photoedit_ll_optionfnt1 = (LinearLayout) findViewById(R.id.photoedit_ll_optionfnt1);
		_photoedit_ll_optionfnt2 = (LinearLayout) findViewById(R.id.photoedit_ll_optionfnt2);
		_photoedit_ll_optionfnt3 = (LinearLayout) findViewById(R.id.photoedit_ll_optionfnt3);
		_photoedit_ll_optionfnt4 = (LinearLayout) findViewById(R.id.photoedit_ll_optionfnt4);

		_photoedit_sb_option1 = (SeekBar) findViewById(R.id.photoedit_sb_option1);
		// Range 0..20 with the midpoint as neutral; onProgressChanged maps progress p to p - 10,
		// so 14 gives _FBright 4.
		_photoedit_sb_option1.setMax(20);
		// Set before the listener is attached, so this change does not call disp_UserImage while
		// screenbmp is still null.
		_photoedit_sb_option1.setProgress(10);
		_photoedit_sb_option1
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean arg2) {
						// Every step re-renders the whole photo from screenbmp with all current
						// settings.
						_FBright = (progress - 10);
						disp_UserImage();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		_photoedit_sb_option11 = (SeekBar) findViewById(R.id.photoedit_sb_option11);
		_photoedit_sb_option11.setMax(20);
		_photoedit_sb_option11.setProgress(10);
		_photoedit_sb_option11
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean arg2) {
						// Feeds the saturation argument of adjustColor, scaled by 5 in
						// disp_UserImage; the lightness slider below works the same way.
						_FSaturation = (progress - 10);
						disp_UserImage();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		_photoedit_sb_option12 = (SeekBar) findViewById(R.id.photoedit_sb_option12);
		_photoedit_sb_option12.setMax(20);
		_photoedit_sb_option12.setProgress(10);
		_photoedit_sb_option12
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean arg2) {
						_FLightness = (progress - 10);
						disp_UserImage();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		_photoedit_hsv_twocolorlist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_twocolorlist);
		_photoedit_ll_twocolorlist = (LinearLayout) findViewById(R.id.photoedit_ll_twocolorlist);

		_photoedit_hsv_iconlist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_iconlist);
		_photoedit_ll_iconlist = (LinearLayout) findViewById(R.id.photoedit_ll_iconlist);

		_photoedit_hsv_framelist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_framelist);
		_photoedit_ll_framelist = (LinearLayout) findViewById(R.id.photoedit_ll_framelist);

		_photoedit_hsv_fontnamelist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_fontnamelist);
		_photoedit_ll_fontnamelist = (LinearLayout) findViewById(R.id.photoedit_ll_fontnamelist);

		_photoedit_hsv_fontclrlist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_fontclrlist);
		_photoedit_ll_fontclrlist = (LinearLayout) findViewById(R.id.photoedit_ll_fontclrlist);

		_photoedit_hsv_fontbkclrlist = (HorizontalScrollView) findViewById(R.id.photoedit_hsv_fontbkclrlist);
		_photoedit_ll_fontbkclrlist = (LinearLayout) findViewById(R.id.photoedit_ll_fontbkclrlist);

		// Created empty here; Load_FontList fills it in the posted setup, before the font tiles
		// are built.
		UserfntList = new ArrayList<String>();

		_photoedit_iv_optionfntname = (ImageView) findViewById(R.id.photoedit_iv_optionfntname);
		_photoedit_iv_optionfntname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Font sub-bars 8, 9 and 10 are opened from the text bar (7), and the back key
				// returns to it from any of them.
				displayBottomBar(8);
			}
		});
		_photoedit_iv_optionfntclr = (ImageView) findViewById(R.id.photoedit_iv_optionfntclr);
		_photoedit_iv_optionfntclr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayBottomBar(9);
			}
		});

		_photoedit_iv_optionfntbkclr = (ImageView) findViewById(R.id.photoedit_iv_optionfntbkclr);
		_photoedit_iv_optionfntbkclr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayBottomBar(10);
			}
		});

		_photoedit_iv_optionfntsrt = (ImageView) findViewById(R.id.photoedit_iv_optionfntsrt);
		_photoedit_iv_optionfntsrt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles the selected text's alignment and redraws it; see Change_TxtAlign.
				Change_TxtAlign();
			}
		});

		// Starts with every option bar hidden, since code 0 has no bar of its own.
		displayBottomBar(0);

	}

	/*
	 * <화면 초기화 >=====================================================
	 */
	private void init_iScreen() {
	}

	/*
	 * 멤버 함수 ====================
	 * =======================================================
	 */
	/* 사용자이미지 처리 */
	private void disp_UserImage() {
		// Starts from a full-size bitmap of screenbmp each time, so only the current slider and
		// two-color values show, never earlier ones.
		Bitmap jobBmp = Bitmap.createBitmap(screenbmp, 0, 0,
				screenbmp.getWidth(), screenbmp.getHeight());
		// One brightness step is 10, so _FBright 4 reaches adjustColor as 40; saturation and
		// lightness use a step of 5, so -5 becomes -25.
		int LightStep = 10;
		Canvas backbmpcanvas = new Canvas(jobBmp);
		Paint _backbmppaint = new Paint();
		_backbmppaint.setARGB(255, 255, 255, 255);
		_backbmppaint.setAntiAlias(true);

		// 밝기 중복가능(순서:밝기,두색,프래임)
		int bmpwidth = jobBmp.getWidth();
		int bmpheight = jobBmp.getHeight();
		// Each pass draws jobBmp through a filter into an opaque RGB_565 scratch bitmap and then
		// back over jobBmp, so the two-color pass below filters this pass's result.
		if (_FBright != 0 || _FSaturation != 0 || _FLightness != 0) {
			Bitmap lightBmp = Bitmap.createBitmap(bmpwidth, bmpheight,
					Bitmap.Config.RGB_565);
			Canvas lightCanvas = new Canvas(lightBmp);
			Paint lightPaint = new Paint();
			Umn_photoedit_clr ngv = new Umn_photoedit_clr();
			ColorFilter newflter2 = ngv.adjustColor(_FBright * LightStep,
					_FSaturation * 5, _FLightness * 5, 0);
			lightPaint.setColorFilter(newflter2);
			lightCanvas.drawBitmap(jobBmp, 0, 0, lightPaint);

			backbmpcanvas.drawBitmap(lightBmp, 0, 0, _backbmppaint);

			lightBmp.recycle();
		}
		// Runs after the brightness pass, on its output; id 0 skips it.
		if (_TwoColor != 0) {
			// 두가지색 중복불가
			Bitmap lightBmp = Bitmap.createBitmap(bmpwidth, bmpheight,
					Bitmap.Config.RGB_565);
			Canvas lightCanvas = new Canvas(lightBmp);
			Paint lightPaint = new Paint();
			Umn_photoedit_clr ngv = new Umn_photoedit_clr();
			ColorMatrixColorFilter newflter = ngv
					.get_TwoColorFilter(_TwoColor);
			lightPaint.setColorFilter(newflter);
			lightCanvas.drawBitmap(jobBmp, 0, 0, lightPaint);
			backbmpcanvas.drawBitmap(lightBmp, 0, 0, _backbmppaint);
			lightBmp.recycle();
		}
		Drawable screenbmpbk = new BitmapDrawable(jobBmp);

		// The photo view is sized to the bitmap and centred in the photo area; integer division
		// rounds down before Math.round, so a 1081 px area with a 1000 px photo gives a left
		// margin of 40.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				bmpwidth, bmpheight);
		int lfSt = Math.round((_ViewWd - bmpwidth) / 2);
		int tpSt = Math.round((_ViewHt - bmpheight) / 2);
		params.leftMargin = lfSt;
		params.topMargin = tpSt;
		_photoedit_iv_userphoto.setLayoutParams(params);
		_photoedit_iv_userphoto.setBackgroundDrawable(screenbmpbk);

		_mainareapnt = Integer.toString(lfSt) + ":" + Integer.toString(tpSt)
				+ ":" + Integer.toString(jobBmp.getWidth()) + ":"
				+ Integer.toString(jobBmp.getHeight());

		_dispwd = screenbmp.getWidth();
		_dispht = screenbmp.getHeight();
	}

	/* 작업 이미지 카피 및 화면크기설정(타겟이미지) */
	private void get_UserImageScrenSize() {
		// The photo view is first sized to the source bitmap; disp_UserImage later adds the
		// margins that centre it.
		screenbmp = mainBmp;
		int cvtWd = mainBmp.getWidth();
		int cvtHt = mainBmp.getHeight();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cvtWd, cvtHt);
		_photoedit_iv_userphoto.setLayoutParams(params);

		// 동작타 ImageView
		_imageTae = new ImageView(mContext_photoedit);
		// MATRIX with no matrix set draws the bitmap unscaled from the top-left, so the code
		// builds each bitmap for these views at the view's own size.
		_imageTae.setScaleType(ImageView.ScaleType.MATRIX);
		// Frame view and selection box are added here in this order, so icons and text added later
		// draw above the frame; Select_ICon raises the box with bringToFront.
		_photoedit_ll_photoareamain.addView(_imageTae);

		_sizeTae = new ImageView(mContext_photoedit);
		_sizeTae.setScaleType(ImageView.ScaleType.MATRIX);
		_sizeTae.setTag("SIZECTL");
		_photoedit_ll_photoareamain.addView(_sizeTae);
	}

	/**
	 * Multiplies red, green and blue by contrast + 1 with no offset and leaves alpha as is;
	 * contrast 0.5 turns a red of 100 into 150.
	 */
	private static void setContrastScaleOnly(ColorMatrix cm, float contrast) {
		float scale = contrast + 1.f;
		cm.set(new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, scale,
				0, 0, 0, 0, 0, 1, 0 });
	}

	/* 두가지 색 목록 */
	private void set_TwoColorListAdapter() {

		// Builds one 200x200 thumbnail per two-color choice: id 0 unfiltered, then one per
		// get_TwoColorFilter id; a click stores the view id in _TwoColor and re-renders.
		_photoedit_ll_twocolorlist.setOrientation(LinearLayout.HORIZONTAL);

		int thumwd = 200;
		int thumht = 200;
		int srcwd = screenbmp.getWidth();
		int srcht = screenbmp.getHeight();

		Bitmap mdlBmp = Bitmap.createBitmap(screenbmp, 0, 0, srcwd, srcht);
		srcwd = mdlBmp.getWidth();
		srcht = mdlBmp.getHeight();
		int chgwd = thumwd;
		// Scales so the shorter side is 200: a 1000x1500 photo gives 200x300, and a 1500x1000
		// photo, whose height would be only 133, gives 300x200. Integer division runs before
		// Math.round.
		int chght = Math.round(srcht * 200 / srcwd);
		if (chght < thumht) {
			chght = thumht;
			chgwd = Math.round(srcwd * 200 / srcht);
		}

		Umn_photoedit_clr ngv = new Umn_photoedit_clr();
		// Runs twoclrtbl.length + 2 times, so get_TwoColorFilter receives ids 1 to
		// twoclrtbl.length + 1.
		for (int cnt = 0; cnt < ngv.twoclrtbl.length + 2; cnt++) {
			Bitmap jobBmp = Bitmap.createBitmap(mdlBmp, 0, 0,
					mdlBmp.getWidth(), mdlBmp.getHeight());
			jobBmp = Bitmap.createScaledBitmap(jobBmp, chgwd, chght, true);

			Canvas backbmpcanvas = new Canvas(jobBmp);
			Paint _backbmppaint = new Paint();
			_backbmppaint.setARGB(255, 255, 255, 255);
			_backbmppaint.setAntiAlias(true);

			// The original is redrawn into an opaque RGB_565 copy, the same route the filtered
			// ones take, but through a paint with no filter.
			if (cnt == 0) {
				// 원본
				Bitmap clrBmp = Bitmap.createBitmap(jobBmp.getWidth(),
						jobBmp.getHeight(), Bitmap.Config.RGB_565);
				Canvas clrCanvas = new Canvas(clrBmp);
				Paint clrPaint = new Paint();
				clrCanvas.drawBitmap(jobBmp, 0, 0, clrPaint);

				backbmpcanvas.drawBitmap(clrBmp, 0, 0, _backbmppaint);
				clrBmp.recycle();
			} else {
				Bitmap clrBmp = Bitmap.createBitmap(jobBmp.getWidth(),
						jobBmp.getHeight(), Bitmap.Config.RGB_565);
				Canvas clrCanvas = new Canvas(clrBmp);
				Paint clrPaint = new Paint();
				ColorMatrixColorFilter clrflter = ngv.get_TwoColorFilter(cnt);
				clrPaint.setColorFilter(clrflter);
				clrCanvas.drawBitmap(jobBmp, 0, 0, clrPaint);
				backbmpcanvas.drawBitmap(clrBmp, 0, 0, _backbmppaint);
				clrBmp.recycle();
			}

			Bitmap dispbmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas dispbmpcanvas = new Canvas(dispbmp);
			_backbmppaint.setARGB(255, 255, 255, 255);
			_backbmppaint.setAntiAlias(true);
			// Centre crop: the excess over 200 is halved and drawn at a negative offset, so a
			// 300x200 thumbnail is drawn at x -50 and only its middle 200 px show.
			int stX = chgwd - thumwd;
			int stY = chght - thumht;
			if (stX > 0) {
				stX = Math.round(stX / 2) * -1;
			}
			if (stY > 0) {
				stY = Math.round(stY / 2) * -1;
			}
			dispbmpcanvas.drawBitmap(jobBmp, stX, stY, _backbmppaint);
			jobBmp.recycle();

			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(dispbmp);
			img.setLayoutParams(new ViewGroup.LayoutParams(thumwd, thumht));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_TwoColor = v.getId();
					disp_UserImage();
				}
			});
			_photoedit_ll_twocolorlist.addView(img);
		}
		mdlBmp.recycle();
	}

	/* 아이콘 */
	private void set_IConListAdapter() {
		_photoedit_ll_iconlist.setOrientation(LinearLayout.HORIZONTAL);
		// One tile per iconIds entry; the view id is the array index, which Add_NewICon uses and
		// which ends up in the icon's tag.
		for (int cnt = 0; cnt < iconIds.length; cnt++) {
			Bitmap srcBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), iconIds[cnt]);
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			// width / 200 is integer division and the divisor, so each icon resource must be at
			// least 200 px wide; a 400x300 icon gives a 250x150 bitmap, shown through FIT_XY in a
			// 266x200 view.
			srcBmp = Bitmap.createScaledBitmap(srcBmp, 250, height
					/ (width / 200), true);
			int chght = 200;
			int chgwd = Math.round(width * chght / height);

			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(srcBmp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					chgwd, chght);
			params.setMargins(50, 1, 1, 1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All four -1 means default size and placement in Add_NewICon.
					Add_NewICon(v.getId(), -1, -1, -1, -1, 0);
				}
			});
			_photoedit_ll_iconlist.addView(img);
		}
	}

	/**
	 * Frame tiles are sized to the scaled bitmap itself, so a 600x900 frame becomes 250x300. The
	 * id is the frameIds index, and Add_ChangeFrame treats index 0 as no frame.
	 */
	private void set_FrameListAdapter() {
		_photoedit_ll_framelist.setOrientation(LinearLayout.HORIZONTAL);
		for (int cnt = 0; cnt < frameIds.length; cnt++) {
			Bitmap srcBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), frameIds[cnt]);
			int height = srcBmp.getHeight();
			srcBmp = Bitmap.createScaledBitmap(srcBmp, 250, height
					/ (srcBmp.getWidth() / 200), true);
			int chgwd = srcBmp.getWidth();
			int chght = srcBmp.getHeight();

			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(srcBmp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					chgwd, chght);
			params.setMargins(50, 1, 1, 1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Add_ChangeFrame(v.getId());
				}
			});
			// add the view to the parent layout
			_photoedit_ll_framelist.addView(img);
		}
	}

	/**
	 * One 200x200 sample tile per UserfntList entry; the id is the list index that text tags store
	 * as their font field.
	 */
	private void set_FontNameListAdapter() {
		_photoedit_ll_fontnamelist.setOrientation(LinearLayout.HORIZONTAL);
		for (int cnt = 0; cnt < UserfntList.size(); cnt++) {
			Bitmap srcBmp = Get_FontBoxBitmap(cnt);
			int chgwd = srcBmp.getWidth();
			int chght = srcBmp.getHeight();
			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(srcBmp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					chgwd, chght);
			params.setMargins(50, 1, 1, 1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Chagne_TxtName(v.getId());
				}
			});
			_photoedit_ll_fontnamelist.addView(img);
		}
	}

	private void set_FontColorListAdapter() {
		_photoedit_ll_fontclrlist.setOrientation(LinearLayout.HORIZONTAL);
		// Colors start at 1 because 0 is the background list's no-background entry; ids are
		// palette numbers for Get_UserColor.
		for (int cnt = 1; cnt <= _fntclrSize; cnt++) {
			Bitmap srcBmp = Get_ColorBoxBitmap(cnt);
			int chgwd = srcBmp.getWidth();
			int chght = srcBmp.getHeight();
			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(srcBmp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					chgwd, chght);
			params.setMargins(5, 1, 1, 1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Chagne_TxtColor(v.getId());
				}
			});
			_photoedit_ll_fontclrlist.addView(img);
		}
	}

	private void set_FontBkColorListAdapter() {
		_photoedit_ll_fontbkclrlist.setOrientation(LinearLayout.HORIZONTAL);
		// Starts at 0, whose tile comes from a resource image and which Get_TextBitmap treats as
		// no background.
		for (int cnt = 0; cnt <= _fntclrSize; cnt++) {
			Bitmap srcBmp = Get_ColorBoxBitmap(cnt);
			int chgwd = srcBmp.getWidth();
			int chght = srcBmp.getHeight();
			ImageView img = new ImageView(mContext_photoedit);
			img.setId(cnt);
			img.setImageBitmap(srcBmp);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					chgwd, chght);
			params.setMargins(5, 1, 1, 1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Chagne_TxtBkColor(v.getId());
				}
			});
			_photoedit_ll_fontbkclrlist.addView(img);
		}
	}

	/**
	 * Position and size of the selected view at DOWN; in move mode _downx/_downy are the grabbed
	 * point, turned into the unrotated view's coordinates when the view was rotated.
	 */
	int _downx;
	int _downy;
	int _downwidth;
	int _downheight;
	int _downleft;
	int _downtop;

	/**
	 * Adds an icon from iconIds[resIdx] as a new touchable view over the photo. With all four
	 * position and size arguments -1 it gets default size and placement; once any of them is not
	 * -1, the given width, height, left and top are all used, so callers pass the four together.
	 */
	private void Add_NewICon(int resIdx, int lfpnt, int tppnt, int wdpnt,
			int htpnt, float rotpnt) {
		NoneSelect_SizeTae();
		Bitmap srcBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), iconIds[resIdx]);
		int srcwd = srcBmp.getWidth();
		int srcht = srcBmp.getHeight();

		int mdlht = 700; // 새아이콘 높이기본
		// Default is 700 px tall with width to match, but no wider than 700: a 400x200 icon would
		// be 1400 wide, so it becomes 700x350, while a 300x600 icon becomes 350x700.
		int mdlwd = Math.round(srcwd * mdlht / srcht);
		if (mdlwd > 700) {
			mdlwd = 700; // 새아이콘 가로최대
			mdlht = Math.round(srcht * mdlwd / srcwd);
		}
		if (lfpnt != -1 || tppnt != -1 || wdpnt != -1 || htpnt != -1 ) {
			mdlwd = wdpnt;
			mdlht = htpnt;
		}
		srcBmp = Bitmap.createScaledBitmap(srcBmp, mdlwd, mdlht, true);

		int chgwd = srcBmp.getWidth();
		int chght = srcBmp.getHeight();

		ImageView img = new ImageView(mContext_photoedit);
		// MATRIX draws the bitmap unscaled, which is why the bitmap is created at the view's size
		// here and rescaled whenever the view is resized.
		img.setScaleType(ImageView.ScaleType.MATRIX); // 확대축소위해설정

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				chgwd, chght);
		if (lfpnt == -1 && tppnt == -1 && wdpnt == -1 && htpnt == -1) {
			// Default position is 300 px from the photo area's top-left corner, not centred.
			params.leftMargin = 300;
			params.topMargin = 300;
		} else {
			params.leftMargin = lfpnt;
			params.topMargin = tppnt;
		}
		img.setLayoutParams(params);
		
		if(rotpnt != 0){
			img.setRotation(rotpnt);
		}

		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time = new SimpleDateFormat("HHmmssSSS"); // HH->24시
		// Icon tags are "yyyyMMdd_HHmmssSSS_resIdx", and Get_CtrlImg reads field 2 as the iconIds
		// index. The milliseconds keep two icons of the same resource apart, since tag lookups
		// return the first child that matches.
		String iconTag = date.format(today) + "_" + time.format(today) + "_"
				+ resIdx;
		
		img.setTag(iconTag);
		img.setImageBitmap(srcBmp);
		img.setClickable(true);
		img.setOnTouchListener(iconThochProc);

		// Added last, so it lies above the frame, the box and earlier overlays until the box is
		// raised again.
		_photoedit_ll_photoareamain.addView(img);
	}

	/**
	 * Gives the icon the box's LayoutParams object and a copy of _moveBmp scaled to that size.
	 */
	private void Equal_SizeICon(ImageView ctlImg) {
		// 동작타 => 아이콘
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams();
		int lywd = params.width;
		int lyht = params.height;
		ctlImg.setLayoutParams(params);

		Bitmap sizeBmp = Bitmap.createBitmap(_moveBmp, 0, 0, _moveBmp
				.getWidth(), _moveBmp.getHeight());
		sizeBmp = Bitmap.createScaledBitmap(sizeBmp, lywd, lyht, true);
		ctlImg.setImageBitmap(sizeBmp);
	}

	/**
	 * Clears the selection and collapses the box to 0x0 with a new LayoutParams object, which also
	 * ends any sharing of params with an overlay view.
	 */
	private void NoneSelect_SizeTae() {
		// 동작타 => 미사용
		isSelectIConID = "";
		RelativeLayout.LayoutParams runparams = new RelativeLayout.LayoutParams(
				0, 0);
		_sizeTae.setLayoutParams(runparams);
	}

	/**
	 * Redraws the box as an empty frame at its current size: a dashed white rectangle 25 px in,
	 * and a 50 px square in each corner outlined in black.
	 */
	private void Redraw_SizeTae() {
		// 동작타 테두리만 그리기
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams();
		int szwd = params.width;
		int szht = params.height;
		Bitmap sizeBmp = Bitmap.createBitmap(szwd, szht, Bitmap.Config.ARGB_8888);
		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();
		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);

		sizePaint.setStrokeWidth(1);
		// 좌상-파란색
		sizePaint.setColor(Color.BLACK);
		sizeCanvas.drawRect(1, 1, 51, 51, sizePaint);
		sizePaint.setColor(Color.BLUE);
		sizeCanvas.drawRect(2, 2, 50, 50, sizePaint);
		// 우상-빨간색
		sizePaint.setColor(Color.BLACK);
		sizeCanvas.drawRect(szwd - 51, 1, szwd - 1,51, sizePaint);
		sizePaint.setColor(Color.RED);
		sizeCanvas.drawRect(szwd - 51 + 1, 2, szwd - 1 - 1, 50, sizePaint);
		// 좌하-하얀색
		sizePaint.setColor(Color.BLACK);
		sizeCanvas.drawRect(1, szht - 51, 51, szht - 1, sizePaint);
		sizePaint.setColor(Color.WHITE);
		sizeCanvas.drawRect(2, szht - 51 + 1, 50, szht - 1 - 1, sizePaint);
		// 우하-녹색
		sizePaint.setColor(Color.BLACK);
		sizeCanvas.drawRect(szwd - 51, szht - 51, szwd - 1, szht - 1, sizePaint);
		sizePaint.setColor(Color.GREEN);
		sizeCanvas.drawRect(szwd - 51 + 1, szht - 51 + 1, szwd - 1 - 1,
				szht - 1 - 1, sizePaint);

		_sizeTae.setImageBitmap(sizeBmp);
	}

	/**
	 * Selects an overlay: builds the box image from the view's pixels plus the dashed frame and
	 * handles, then lays the box exactly over the view with the same rotation.
	 */
	private void Select_ICon(String tagStr) {
		// 선택된 아이콘
		isSelectIConID = tagStr; // 선택.
		ImageView jobView = Get_IConFromTag(tagStr);
		// 아이콘 테두리 그리기
		String[] tagArr = tagStr.split("_");

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jobView
				.getLayoutParams();
		int szwd = params.width;
		int szht = params.height;
		// The cast relies on the view showing a BitmapDrawable, as setImageBitmap gives; the crop
		// needs the bitmap to be at least the layout size, which holds while bitmaps are kept at
		// view size.
		Bitmap srcbitmap = ((BitmapDrawable) jobView.getDrawable()).getBitmap();

		Bitmap sizeBmp = Bitmap.createBitmap(srcbitmap, 0, 0, szwd, szht);
		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();
		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);
		sizePaint.setStrokeWidth(1);

		// Text only: a handle in the top-left square for editing, and the align button's image set
		// from tag field 6.
		if (tagArr[0].equals("FNT")) {
			Bitmap rotfntBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.i2confnt30);
			sizeCanvas.drawBitmap(rotfntBmp, 1, 1, sizePaint);
			rotfntBmp.recycle();

			String iconallign;
			int ending = 6; // 정렬
			String[] addArr = tagStr.split("___");
			iconallign = addArr[ending];
			if (iconallign.equals("1")) {
				_photoedit_iv_optionfntsrt
						.setImageResource(R.drawable.btn_editfont04_35);
			} else if (iconallign.equals("2")) {
				_photoedit_iv_optionfntsrt
						.setImageResource(R.drawable.btn_editfont04lt_35);
			} else if (iconallign.equals("3")) {
				_photoedit_iv_optionfntsrt
						.setImageResource(R.drawable.btn_editfont04rt_35);
			}
		}
		// The rotate, delete and size handles are drawn 80 px in from their corners, inside the
		// 100 px squares iconThochProc tests.
		Bitmap rotpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2conrot30);
		sizeCanvas.drawBitmap(rotpntBmp, szwd - 80, 1, sizePaint);
		rotpntBmp.recycle();

		Bitmap delpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2condel30);
		sizeCanvas.drawBitmap(delpntBmp, 1, szht - 80, sizePaint);
		delpntBmp.recycle();

		Bitmap szpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2consize30);
		sizeCanvas.drawBitmap(szpntBmp, szwd - 80, szht - 80, sizePaint);
		szpntBmp.recycle();

		RelativeLayout.LayoutParams runparams = new RelativeLayout.LayoutParams(
				params.width, params.height);
		runparams.leftMargin = params.leftMargin;
		runparams.topMargin = params.topMargin;
		// Gives the box the view's own LayoutParams object, so both share margins and size until
		// one of them gets a new object, and a move drag repositions both.
		_sizeTae.setLayoutParams(params);
		float rotval = jobView.getRotation();
		_sizeTae.setRotation(rotval);
		// Raised so the box is drawn over every overlay, including ones added after it.
		_sizeTae.bringToFront();
		_sizeTae.setImageBitmap(sizeBmp);

		// A text selection opens the text bar (7); an icon goes back to the main bar.
		if (tagArr[0].equals("FNT")) {
			displayBottomBar(7);
		} else {
			displayBottomBar(0);
		}
	}

	/**
	 * Linear scan of the photo area's children for the first ImageView whose tag equals tagStr
	 * exactly; returns null when none matches, such as after the tag was replaced.
	 */
	private ImageView Get_IConFromTag(String tagStr) {
		int count = _photoedit_ll_photoareamain.getChildCount();
		ImageView tmpView = null;
		for (int i = 0; i < count; i++) {
			View view = _photoedit_ll_photoareamain.getChildAt(i);
			if (view instanceof ImageView) {
				Object tmpObj = view.getTag();
				if (tmpObj != null) {
					String tmpTag = view.getTag().toString();
					if (tmpTag.equals(tagStr)) {
						tmpView = (ImageView) view;
						break;
					}
				}
			}
		}
		return tmpView;
	}

	/**
	 * Index 0 hides the frame by collapsing its view to 0x0; any other index scales that frame to
	 * the photo's exact size and centres it the way disp_UserImage centres the photo, so the two
	 * coincide.
	 */
	private void Add_ChangeFrame(int resIdx) {
		NoneSelect_SizeTae();
		
		String tagStr = "FRAME___NONE";
		if (resIdx == 0) {
			// 첫번째건 NONE
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					0, 0);
			_imageTae.setLayoutParams(params);
		} else {
			int taewd = screenbmp.getWidth();
			int taeht = screenbmp.getHeight();
			tagStr = "FRAME___" + Integer.toString(resIdx);

			Bitmap srcBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), frameIds[resIdx]);
			srcBmp = Bitmap.createScaledBitmap(srcBmp, taewd, taeht, true);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					taewd, taeht);
			params.leftMargin = Math.round((_ViewWd - taewd) / 2);
			params.topMargin = Math.round((_ViewHt - taeht) / 2);
			_imageTae.setLayoutParams(params);
			_imageTae.setImageBitmap(srcBmp);
		}
		// Records the choice for Get_CtrlImg: "FRAME___3", or "FRAME___NONE" for index 0.
		_imageTae.setTag(tagStr);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PHOTOTEXTOK:
			if (resultCode == Activity.RESULT_OK) {
				// 일반 텍스트입력
				String urseltxt = data.getStringExtra("urseltxt");
				// One more than the highest current text index, so a new text never reuses one.
				String newidx = Get_NewFntIdx();
				String endstr = newidx + "_" + urseltxt;
				// 최신아이디를 구하여 적용
				int fntName = 0;
				int fntClr = 1;
				int fntBkClr = 0;
				int fntSrt = 1;
				// New text defaults: first font, palette color 1, no background, centred; flag 1
				// places it in the middle of the photo area.
				Add_NewText(endstr, 1, 0, 0, -1, -1, 0, fntName, fntClr,
						fntBkClr, fntSrt);
			}
			break;
		case REQUEST_PHOTOEDTXOK:
			if (resultCode == Activity.RESULT_OK) {
				// 텍스트수정
				String urselidx = data.getStringExtra("rvselidx");
				String urseltxt = data.getStringExtra("urseltxt");
				// Taken before the old view is removed, so the replacement's index differs from
				// the old one.
				String newidx = Get_NewFntIdx();
				String endstr = newidx + "_" + urseltxt;

				NoneSelect_SizeTae();
				ImageView chkView = Get_UserTextView(urselidx);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chkView
						.getLayoutParams();
				int rvLeft = params.leftMargin;
				int rvTop = params.topMargin;
				float rvRot = chkView.getRotation();
				// The edited text replaces the old view at the same left, top, rotation and style, and
				// it gets a new index.
				_photoedit_ll_photoareamain.removeView(chkView); // 전의 값지우고
				// 최신아이디 구하여 적용
				String[] oldTagArr = chkView.getTag().toString().split("___");
				// Style fields 3 to 6 come from the removed view's tag; width and height pass -1,
				// so the replacement takes its new natural size rather than a size set by
				// resizing.
				int fntName = Integer.parseInt(oldTagArr[3]);
				int fntClr = Integer.parseInt(oldTagArr[4]);
				int fntBkClr = Integer.parseInt(oldTagArr[5]);
				int fntSrt = Integer.parseInt(oldTagArr[6]);
				Add_NewText(endstr, 2, rvLeft, rvTop, -1, -1, rvRot, fntName, fntClr,
						fntBkClr, fntSrt);
			}
			break;
		case REQUEST_PHOTOCROPOK:
			if (resultCode == Activity.RESULT_OK) {
				// Crop result: the source bitmap is read again and the photo redrawn.
				get_UserImageScrenSize(); // 크롭 값적용
				disp_UserImage(); // 사용자사진 표시
			}
			break;
		}
	}

	/**
	 * Angle swept around (cx, cy) from point 1 to point 2 in degrees, plus rvangle. Both atan2
	 * calls use (y, -x); the difference is moved into 0..360 before rvangle is added, so the
	 * result can exceed 360. Centre (100, 100), from (200, 0) to (200, 200): -135 minus 135 is
	 * -270, which becomes 90, a clockwise quarter turn on screen.
	 */
	private float Get_Angle(double cx, double cy, double x1, double y1,
			double x2, double y2) {
		double xx1 = x1 - cx;
		double yy1 = y1 - cy;
		double xx2 = x2 - cx;
		double yy2 = y2 - cy;

		float angle1 = (float) Math.atan2(yy1 - 0, 0 - xx1);
		float angle2 = (float) Math.atan2(yy2 - 0, 0 - xx2);

		float rtnangle = (float) Math.toDegrees(angle1 - angle2);
		if (rtnangle < 0) {
			rtnangle += 360;
		}
		rtnangle = rtnangle + rvangle;
		if (rtnangle < 0) {
			rtnangle += 360;
		}
		return rtnangle;
	}

	/**
	 * Copies the box's rotation onto the view; used to commit move and rotate drags and after text
	 * is re-rendered.
	 */
	private void Equal_ImageFromTae(ImageView vImg) {
		vImg.setRotation(_sizeTae.getRotation());
	}

	/**
	 * Draws the box image used during a drag and lays the box on the view's own LayoutParams.
	 * Icons show their pixels under the frame so the hidden view still appears; text gets a
	 * transparent image with only the frame and handles.
	 */
	private void Set_SelectAreaImage(ImageView vImg) {
		// 아이콘 테두리 그리기
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vImg
				.getLayoutParams();
		// 선택테두리 그리기
		String tagStr = vImg.getTag().toString();
		String[] tagArr = tagStr.split("_");
		int szwd = params.width;
		int szht = params.height;
		Bitmap srcbitmap = ((BitmapDrawable) vImg.getDrawable()).getBitmap();

		Bitmap sizeBmp;
		if (tagArr[0].equals("FNT")) {
			sizeBmp = Bitmap.createBitmap(szwd, szht, Bitmap.Config.ARGB_8888);
		} else {
			sizeBmp = Bitmap.createBitmap(srcbitmap, 0, 0, szwd, szht);
		}
		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();
		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);
		sizePaint.setStrokeWidth(1);
		if (tagArr[0].equals("FNT")) {
			Bitmap rotfntBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.i2confnt30);
			sizeCanvas.drawBitmap(rotfntBmp, 1, 1, sizePaint);
			rotfntBmp.recycle();
		}
		Bitmap rotpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2conrot30);
		sizeCanvas.drawBitmap(rotpntBmp, szwd - 80, 1, sizePaint);
		rotpntBmp.recycle();

		Bitmap delpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2condel30);
		sizeCanvas.drawBitmap(delpntBmp, 1, szht - 80, sizePaint);
		delpntBmp.recycle();

		Bitmap szpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2consize30);
		sizeCanvas.drawBitmap(szpntBmp, szwd - 80, szht - 80, sizePaint);
		szpntBmp.recycle();

		RelativeLayout.LayoutParams runparams = new RelativeLayout.LayoutParams(
				params.width, params.height);
		runparams.leftMargin = params.leftMargin;
		runparams.topMargin = params.topMargin;

		_sizeTae.setLayoutParams(params);
		_sizeTae.setImageBitmap(sizeBmp);
	}

	/**
	 * Redraws the box at its current size as a transparent frame with handles, for when the view
	 * shows again under it; the FNT check only adds the text-edit handle.
	 */
	private void Set_SelectAreaBlank(String tagStr) {
		// 테두리 공백채우기
		String[] tagArr = tagStr.split("_");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams();
		int szwd = params.width;
		int szht = params.height;
		Bitmap sizeBmp = Bitmap.createBitmap(szwd, szht, Bitmap.Config.ARGB_8888);
		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();

		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);
		sizePaint.setStrokeWidth(1);
		if (tagArr[0].equals("FNT")) {
			Bitmap rotfntBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.i2confnt30);
			sizeCanvas.drawBitmap(rotfntBmp, 1, 1, sizePaint);
			rotfntBmp.recycle();
		}
		Bitmap rotpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2conrot30);
		sizeCanvas.drawBitmap(rotpntBmp, szwd - 80, 1, sizePaint);
		rotpntBmp.recycle();

		Bitmap delpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2condel30);
		sizeCanvas.drawBitmap(delpntBmp, 1, szht - 80, sizePaint);
		delpntBmp.recycle();

		Bitmap szpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2consize30);
		sizeCanvas.drawBitmap(szpntBmp, szwd - 80, szht - 80, sizePaint);
		szpntBmp.recycle();

		_sizeTae.setImageBitmap(sizeBmp);
	}

	/**
	 * Scans FNT tags for the highest index in field 1 and returns one more as a string; with no
	 * text yet it returns "1".
	 */
	private String Get_NewFntIdx() {
		int maxidx = 0;
		int count = _photoedit_ll_photoareamain.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = _photoedit_ll_photoareamain.getChildAt(i);
			if (view instanceof ImageView) {
				Object tmpObj = view.getTag();
				if (tmpObj != null) {
					String tmpTag = view.getTag().toString();
					String[] tmpTagArr = tmpTag.split("___");
					if (tmpTagArr[0].equals("FNT")) {
						int jobIdx = Integer.parseInt(tmpTagArr[1]);
						if (jobIdx > maxidx) {
							maxidx = jobIdx;
						}
					}
				}
			}
		}
		maxidx++; // 새로운 번호
		return Integer.toString(maxidx);
	}

	/**
	 * Finds a text view by its index field only, so it still matches after font, color or
	 * alignment changes rewrote the rest of the tag; returns null when absent.
	 */
	private ImageView Get_UserTextView(String vselidx) {
		ImageView rtnView = null;
		int count = _photoedit_ll_photoareamain.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = _photoedit_ll_photoareamain.getChildAt(i);
			if (view instanceof ImageView) {
				Object tmpObj = view.getTag();
				if (tmpObj != null) {
					String tmpTag = view.getTag().toString();
					String[] tmpTagArr = tmpTag.split("___");
					if (tmpTagArr[0].equals("FNT")) {
						// 같으면
						if (vselidx.equals(tmpTagArr[1])) {
							rtnView = (ImageView) view;
							break;
						}
					}
				}
			}
		}
		return rtnView;
	}

	private void get_PaperRate() {
	}

	private void Apply_SizeTae(ImageView srcview, double runpnt) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) srcview
				.getLayoutParams(); // 아이콘

		int lywd = params.width;
		int lyht = params.height;

		// Size is recomputed from the icon's unchanged params on every MOVE, because runpnt is
		// measured from the down point; the change is not cumulative. For example, 400x200 with
		// runpnt 40 gives 440x220.
		// At least 1 px each way, as a scaled bitmap cannot be smaller.
		int newwd = Math.max(lywd + (int) runpnt, 1);
		int newht = Math.max(Math.round(newwd * lyht / lywd), 1);

		// Margins shift by half of runpnt on both axes, so the width grows evenly about the centre
		// while the top uses the same shift rather than half the height change; runpnt 40 moves
		// left and top by 20.
		int gapx = Math.round((int) (runpnt) / 2);

		// A new LayoutParams object for the box only, which ends its sharing with the view, so the
		// view's params stay at the DOWN size throughout the drag.
		RelativeLayout.LayoutParams newparams = new RelativeLayout.LayoutParams(
				newwd, newht);
		newparams.leftMargin = params.leftMargin - gapx;
		newparams.topMargin = params.topMargin - gapx;

		_sizeTae.setLayoutParams(newparams);
		Redisp_SelectAreaFill(srcview);
	}

	/**
	 * Resize preview: the view's bitmap scaled to the box's new size with the frame and handles
	 * drawn over it; text pixels are included here, unlike in Set_SelectAreaImage.
	 */
	private void Redisp_SelectAreaFill(ImageView vImg) {
		// 규기변경에 테두리 넓히기
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams(); // 동작타
		// 선택테두리 그리기
		String tagStr = vImg.getTag().toString();
		String[] tagArr = tagStr.split("_");

		int szwd = params.width;
		int szht = params.height;

		Bitmap sizeBmp = ((BitmapDrawable) vImg.getDrawable()).getBitmap();
		sizeBmp = Bitmap.createScaledBitmap(sizeBmp, szwd, szht, true);

		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();
		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);
		sizePaint.setStrokeWidth(1);
		if (tagArr[0].equals("FNT")) {
			Bitmap rotfntBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.i2confnt30);
			sizeCanvas.drawBitmap(rotfntBmp, 1, 1, sizePaint);
			rotfntBmp.recycle();
		}
		Bitmap rotpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2conrot30);
		sizeCanvas.drawBitmap(rotpntBmp, szwd - 80, 1, sizePaint);
		rotpntBmp.recycle();

		Bitmap delpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2condel30);
		sizeCanvas.drawBitmap(delpntBmp, 1, szht - 80, sizePaint);
		delpntBmp.recycle();

		Bitmap szpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2consize30);
		sizeCanvas.drawBitmap(szpntBmp, szwd - 80, szht - 80, sizePaint);
		szpntBmp.recycle();

		RelativeLayout.LayoutParams runparams = new RelativeLayout.LayoutParams(
				params.width, params.height);
		runparams.leftMargin = params.leftMargin;
		runparams.topMargin = params.topMargin;

		_sizeTae.setLayoutParams(params);
		_sizeTae.setImageBitmap(sizeBmp);
	}

	/**
	 * Commits a resize: the view's bitmap is rescaled to the box size and the view takes the box's
	 * LayoutParams object, so the two share it again.
	 */
	private void Equal_ImageFromTae2(ImageView srcview) {
		// 동작타 => 아이콘
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams();
		int szwd = params.width;
		int szht = params.height;
		Bitmap sizeBmp = ((BitmapDrawable) srcview.getDrawable()).getBitmap();

		sizeBmp = Bitmap.createScaledBitmap(sizeBmp, szwd, szht, true);
		srcview.setLayoutParams(params);
		srcview.setImageBitmap(sizeBmp);
	}

	/**
	 * After a resize the box is redrawn empty at its new size over the visible view.
	 */
	private void Redisp_SelectAreaBlank(ImageView vImg) {
		// 테두리 공백채우기
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _sizeTae
				.getLayoutParams(); // 동작타
		// 선택테두리 그리기
		String tagStr = vImg.getTag().toString();
		String[] tagArr = tagStr.split("_");
		int szwd = params.width;
		int szht = params.height;
		Bitmap sizeBmp = Bitmap.createBitmap(szwd, szht, Bitmap.Config.ARGB_8888);
		Canvas sizeCanvas = new Canvas(sizeBmp);
		Paint sizePaint = new Paint();

		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);

		// 이동경로그리기
		DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 10 }, 1);
		sizePaint.setColor(Color.WHITE);
		sizePaint.setPathEffect(dashPath);
		sizePaint.setStrokeWidth(3);
		sizeCanvas.drawLine(25, 25, szwd - 25, 25, sizePaint);
		sizeCanvas.drawLine(25, szht - 25, szwd - 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(25, 25, 25, szht - 25, sizePaint);
		sizeCanvas.drawLine(szwd - 25, 25, szwd - 25, szht - 25, sizePaint);
		sizePaint.setStrokeWidth(1);

		if (tagArr[0].equals("FNT")) {
			Bitmap rotfntBmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.i2confnt30);
			sizeCanvas.drawBitmap(rotfntBmp, 1, 1, sizePaint);
			rotfntBmp.recycle();
		}
		Bitmap rotpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2conrot30);
		sizeCanvas.drawBitmap(rotpntBmp, szwd - 80, 1, sizePaint);
		rotpntBmp.recycle();

		Bitmap delpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2condel30);
		sizeCanvas.drawBitmap(delpntBmp, 1, szht - 80, sizePaint);
		delpntBmp.recycle();

		Bitmap szpntBmp = BitmapFactory.decodeResource(mContext_photoedit
				.getResources(), R.drawable.i2consize30);
		sizeCanvas.drawBitmap(szpntBmp, szwd - 80, szht - 80, sizePaint);
		szpntBmp.recycle();

		RelativeLayout.LayoutParams runparams = new RelativeLayout.LayoutParams(
				params.width, params.height);
		runparams.leftMargin = params.leftMargin;
		runparams.topMargin = params.topMargin;

		_sizeTae.setLayoutParams(params);
		_sizeTae.setImageBitmap(sizeBmp);
	}

	// 다운 움직임 거리(좌우반대)
	private double Get_DownGapSize(float vdnx, float vdny, double vdnenx,
			double vdneny) {
		// Reduces a drag to one signed length: both axes positive takes the smaller, one positive
		// takes that one, neither positive takes the one nearer zero. So (30, 50) gives 30, (30,
		// -20) gives 30, (-10, 40) gives 40 and (-10, -40) gives -10.
		double rtnval = 0;
		double gapx = vdnenx - vdnx;
		double gapy = vdneny - vdny;
		if (gapx > 0 && gapy > 0) {
			if (gapx > gapy) {
				rtnval = gapy;
			} else {
				rtnval = gapx;
			}
		} else if (gapx > 0 && gapy <= 0) {
			rtnval = gapx;
		} else if (gapx <= 0 && gapy > 0) {
			rtnval = gapy;
		} else {
			if (gapx > gapy) {
				rtnval = gapx;
			} else {
				rtnval = gapy;
			}
		}
		return rtnval;
	}

	/**
	 * Rotates point about pivotPoint by degrees with the standard rotation formula, positive being
	 * clockwise in screen coordinates where y grows downward, and truncates the result to int.
	 */
	public static Point getRotatePoint(Point point, Point pivotPoint,
			double degrees) {
		double dSetDegree = Math.toRadians(degrees);
		double cosq = Math.cos(dSetDegree);
		double sinq = Math.sin(dSetDegree);

		double sx = point.x - pivotPoint.x;
		double sy = point.y - pivotPoint.y;

		double rx = sx * cosq - sy * sinq + pivotPoint.x;
		double ry = sx * sinq + sy * cosq + pivotPoint.y;
		return new Point((int) rx, (int) ry);
	}

	/**
	 * Collects the editing state as five strings: brightness level, two-color id, frame index,
	 * icons and texts, with the last two entries joined by "ICBR".
	 */
	private ArrayList<String> Get_CtrlImg() {
		// 편집 상태(밝기, 두가지색, 프레임, 아이콘, 글) 문자열 목록
		ArrayList<String> rtnArr = new ArrayList<String>();
		String light_str;
		String twoclr_str;
		String frame_str = "";
		String icon_str = "";
		String font_str = "";

		int count = _photoedit_ll_photoareamain.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = _photoedit_ll_photoareamain.getChildAt(i);
			if (view instanceof ImageView) {
				Object tmpObj = view.getTag();
				if (tmpObj != null) {
					String tmpTag = view.getTag().toString();
					if (!tmpTag.equals("SIZECTL")) {
						// Icon tags have single underscores, so splitting on "___" leaves the
						// whole tag in field 0 and they reach the last branch.
						String[] tmpTagArr = tmpTag.split("___");
						if (tmpTagArr[0].equals("FRAME")) {
							// 프레임
							if (!tmpTagArr[1].equals("NONE")) {
								// A later FRAME tag overwrites an earlier one, and NONE leaves the
								// frame entry empty.
								frame_str = tmpTagArr[1];
							}
						} else if (tmpTagArr[0].equals("FNT")) {
							RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view
									.getLayoutParams();
							String pntStr1 = Integer
									.toString(params1.leftMargin)
									+ ":"
									+ Integer.toString(params1.topMargin)
									+ ":"
									+ Integer.toString(params1.width)
									+ ":"
									+ Integer.toString(params1.height)
									+ ":"
									+ Double.toString(view.getRotation());
							// Text entry:
							// "left:top:width:height:rotation_font_color_background_align_text",
							// with the text last.
							pntStr1 = pntStr1 + "_" + tmpTagArr[3] + "_"
									+ tmpTagArr[4] + "_" + tmpTagArr[5] + "_"
									+ tmpTagArr[6] + "_" + tmpTagArr[2];

							if (font_str.equals("")) {
								font_str = pntStr1;
							} else {
								font_str += "ICBR" + pntStr1;
							}
						} else {
							if(!tmpTag.equals("")) {
							String[] tmpiconArr = tmpTag.split("_");
							RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view
									.getLayoutParams();
							String pntStr2 = Integer
									.toString(params2.leftMargin)
									+ ":"
									+ Integer.toString(params2.topMargin)
									+ ":"
									+ Integer.toString(params2.width)
									+ ":"
									+ Integer.toString(params2.height)
									+ ":"
									+ Double.toString(view.getRotation());

							// Icon entry: the iconIds index first, then geometry; index 3 at
							// 300,300, 700x350 and unrotated gives "3_300:300:700:350:0.0".
							pntStr2 = tmpiconArr[2] + "_" + pntStr2; 
							if (icon_str.equals("")) {
								icon_str = pntStr2;
							} else {
								icon_str += "ICBR" + pntStr2;
							}
							}

						}
					}
				}
			}
		}
		light_str = Integer.toString(_FBright);
		twoclr_str = Integer.toString(_TwoColor);
		rtnArr.add(light_str);
		rtnArr.add(twoclr_str);
		rtnArr.add(frame_str);
		rtnArr.add(icon_str);
		rtnArr.add(font_str);

		return rtnArr;
	}

	/**
	 * Enables the photo area's drawing cache and returns its cached bitmap, which holds the photo,
	 * frame and overlays as currently laid out.
	 */
	public Bitmap takeScreenshot() {
		_photoedit_ll_photoareamain.setDrawingCacheEnabled(true);
		return _photoedit_ll_photoareamain.getDrawingCache();
	}

	/**
	 * Hides all ten option bars and then shows the one for vFlg; codes with no case, such as 0 and
	 * 3, leave them all hidden.
	 */
	private void displayBottomBar(int vFlg) {
		_photoedit_ll_option1.setVisibility(View.GONE);
		_photoedit_ll_option4.setVisibility(View.GONE);
		_photoedit_ll_option6.setVisibility(View.GONE);
		_photoedit_ll_option7.setVisibility(View.GONE);
		_photoedit_ll_option11.setVisibility(View.GONE);
		_photoedit_ll_option12.setVisibility(View.GONE);

		_photoedit_ll_optionfnt1.setVisibility(View.GONE);
		_photoedit_ll_optionfnt2.setVisibility(View.GONE);
		_photoedit_ll_optionfnt3.setVisibility(View.GONE);
		_photoedit_ll_optionfnt4.setVisibility(View.GONE);

		switch (vFlg) {
		case 0:// main
			break;
		case 1:// 빛
			_photoedit_ll_option1.setVisibility(View.VISIBLE);
			break;
		case 2:// 아이콘
			_photoedit_ll_option4.setVisibility(View.VISIBLE);
			break;
		case 4:// 이미지테두리
			_photoedit_ll_option6.setVisibility(View.VISIBLE);
			break;
		case 5:// 두가지색
			_photoedit_ll_option7.setVisibility(View.VISIBLE);
			break;
		case 7:// 텍스트수정
			_photoedit_ll_optionfnt1.setVisibility(View.VISIBLE);
			break;
		case 8:// FONT변경
			_photoedit_ll_optionfnt2.setVisibility(View.VISIBLE);
			break;
		case 9:// FONT색상변경
			_photoedit_ll_optionfnt3.setVisibility(View.VISIBLE);
			break;
		case 10:// FONT배경색상변경
			_photoedit_ll_optionfnt4.setVisibility(View.VISIBLE);
			break;
		case 11:// 채도
			_photoedit_ll_option11.setVisibility(View.VISIBLE);
			break;
		case 12:// 명도
			_photoedit_ll_option12.setVisibility(View.VISIBLE);
			break;
		}
	}

	/*
	 * ** 글내용 처리***************************************************
	 */
	private void Chagne_TxtName(int vFntName) {
		// Rebuilds the selected text's seven-field tag with the font field replaced, stores the
		// same new String in isSelectIConID and the tag to keep the == check working, then
		// re-renders.
		String al = "___";
		ImageView jobView = Get_IConFromTag(isSelectIConID);
		String[] fnttagArr = jobView.getTag().toString().split(al);
		String newtagStr = fnttagArr[0] + al + fnttagArr[1] + al + fnttagArr[2]
				+ al + Integer.toString(vFntName) + al + fnttagArr[4] + al
				+ fnttagArr[5] + al + fnttagArr[6];

		isSelectIConID = newtagStr;
		jobView.setTag(newtagStr);
		Modify_Text();
	}

	/**
	 * Same as Chagne_TxtName for field 4, the text color's palette number.
	 */
	private void Chagne_TxtColor(int vColor) {
		String al = "___";
		ImageView jobView = Get_IConFromTag(isSelectIConID);
		String[] fnttagArr = jobView.getTag().toString().split(al);
		String newtagStr = fnttagArr[0] + al + fnttagArr[1] + al + fnttagArr[2]
				+ al + fnttagArr[3] + al + Integer.toString(vColor) + al
				+ fnttagArr[5] + al + fnttagArr[6];

		isSelectIConID = newtagStr;
		jobView.setTag(newtagStr);
		Modify_Text();
	}

	/**
	 * Same as Chagne_TxtName for field 5, the background palette number, where 0 means none.
	 */
	private void Chagne_TxtBkColor(int vColor) {
		String al = "___";
		ImageView jobView = Get_IConFromTag(isSelectIConID);
		String[] fnttagArr = jobView.getTag().toString().split(al);
		String newtagStr = fnttagArr[0] + al + fnttagArr[1] + al + fnttagArr[2]
				+ al + fnttagArr[3] + al + fnttagArr[4] + al
				+ Integer.toString(vColor) + al + fnttagArr[6];

		isSelectIConID = newtagStr;
		jobView.setTag(newtagStr);
		Modify_Text();
	}

	/**
	 * Cycles field 6 through 1, 2, 3 and back, updates the align button image, then re-renders;
	 * any other stored value is kept unchanged.
	 */
	private void Change_TxtAlign() {
		String al = "___";
		ImageView jobView = Get_IConFromTag(isSelectIConID);
		String[] fnttagArr = jobView.getTag().toString().split(al);

		String fntAlign = "1";
		fntAlign = fnttagArr[6];
		if (fntAlign.equals("1")) {
			fntAlign = "2"; // 좌로
		} else if (fntAlign.equals("2")) {
			fntAlign = "3"; // 우로
		} else if (fntAlign.equals("3")) {
			fntAlign = "1"; // 중앙
		}

		String newtagStr = fnttagArr[0] + al + fnttagArr[1] + al + fnttagArr[2]
				+ al + fnttagArr[3] + al + fnttagArr[4] + al + fnttagArr[5]
				+ al + fntAlign;

		isSelectIConID = newtagStr;
		jobView.setTag(newtagStr);

		if (fntAlign.equals("1")) {
			_photoedit_iv_optionfntsrt
					.setImageResource(R.drawable.btn_editfont04_35);
		} else if (fntAlign.equals("2")) {
			_photoedit_iv_optionfntsrt
					.setImageResource(R.drawable.btn_editfont04lt_35);
		} else if (fntAlign.equals("3")) {
			_photoedit_iv_optionfntsrt
					.setImageResource(R.drawable.btn_editfont04rt_35);
		}
		Modify_Text();
	}

	/* 텍스트 이미지(1.중앙정렬, 2.왼쪽정렬, 3.오른정렬) */
	private Bitmap Get_TextBitmap(String txStr, int txAlign, int txColor,
			int txbkColor, int txName) {
		
		// Lines are split at the "EEE" marker that Add_NewText puts in place of line breaks.
		String[] txArr = txStr.split("EEE");
		int txHanSize = 70;
		int txEngSize = 90;
		Paint sizePaint = new Paint();

		sizePaint.setARGB(255, 255, 255, 255);
		sizePaint.setAntiAlias(true);
		sizePaint.setTextAlign(Paint.Align.LEFT);

		Typeface typeface;
		String fntStr = UserfntList.get(txName).toString();
		// Indexes below 8 are the asset fonts Load_FontList adds first and are drawn at 70 px;
		// later entries are font files, drawn at 90 px.
		if (txName < 8) {
			sizePaint.setTextSize(txHanSize);
			typeface = Typeface.createFromAsset(getAssets(), fntStr);
		} else {
			sizePaint.setTextSize(txEngSize);
			typeface = Typeface.createFromFile(fntStr);
		}
		sizePaint.setTypeface(typeface);

		Log.d(TAG, "정렬순서2:" + txAlign);

		int txmxWd = 0;
		int txmxHt = 0;
		int tmpWidth = 0;
		for (int i = 0; i < txArr.length; i++) {
			tmpWidth = (int) Math.ceil(sizePaint.measureText(txArr[i]));
			if (tmpWidth > txmxWd) {
				txmxWd = tmpWidth;
			}
		}
		// Text width is the widest line plus 150 and each line takes 110 px; the bitmap adds 150
		// more each way. Two lines with the widest at 400 px give 550 by 220, in a 700x370 bitmap.
		txmxWd += 150;
		txmxHt = txArr.length * 110;

		int wdAddSize = 150;
		int szwd = txmxWd + wdAddSize;
		int szht = txmxHt + wdAddSize;
		Bitmap sizeBmp = Bitmap.createBitmap(szwd, szht, Bitmap.Config.ARGB_8888);
		Canvas sizeCanvas = new Canvas(sizeBmp);
		sizePaint.setTextAlign(Paint.Align.LEFT);

		int fntstpnt = 0;
		// Background colors above 0 fill a rectangle inset 25 px; 0 leaves the bitmap transparent
		// behind the text.
		if (txbkColor > 0) {
			Log.d(TAG, "배경색상:" + txbkColor);
			UserRgb fntbkClr = Get_UserColor(txbkColor);
			int vfntbkred = fntbkClr.get_Red();
			int vfntbkgreen = fntbkClr.get_Green();
			int vfntbkblue = fntbkClr.get_Blue();
			sizePaint.setARGB(255, vfntbkred, vfntbkgreen, vfntbkblue);
			sizeCanvas.drawRect(25, 25, szwd - 25, szht - 25, sizePaint);
		}
		UserRgb fntClr = Get_UserColor(txColor);
		int vfntred = fntClr.get_Red();
		int vfntgreen = fntClr.get_Green();
		int vfntblue = fntClr.get_Blue();
		sizePaint.setARGB(255, vfntred, vfntgreen, vfntblue);
		Typeface typeface2;
		if (txName < 8) {
			sizePaint.setTextSize(txHanSize);
			typeface2 = Typeface.createFromAsset(getAssets(), fntStr);
		} else {
			sizePaint.setTextSize(txEngSize);
			typeface2 = Typeface.createFromFile(fntStr);
		}
		sizePaint.setTypeface(typeface2);

		// Line i has its baseline at i * 110 + 150. In the 550-wide example, a 300 px line starts
		// at x 200 when centred (125 + 75), 75 when left and 325 when right (250 + 75).
		for (int i = 0; i < txArr.length; i++) {
			int gapy = i * 110;
			int vLength = (int) Math.ceil(sizePaint.measureText(txArr[i]));
			int gap = 0;
			switch (txAlign) {
			case 1: // 중앙
				Log.d(TAG, "중앙정렬");
				gap = 0;
				if (txmxWd - vLength > 0) {
					gap = Math.round((txmxWd - vLength) / 2);
				}
				fntstpnt = gap + wdAddSize / 2;
				break;
			case 2: // 왼
				Log.d(TAG, "왼쪽정렬");
				fntstpnt = 0 + wdAddSize / 2;
				break;
			case 3: // 오른정렬
				Log.d(TAG, "오른쪽정렬");
				gap = txmxWd - vLength;
				fntstpnt = gap + wdAddSize / 2;
				break;
			}

			sizeCanvas.drawText(txArr[i], fntstpnt, gapy + wdAddSize, sizePaint);
		}
		return sizeBmp;
	}


	
	/* 텍스트 추가 */
	private void Add_NewText(String value, int vFlg, int vLeft, int vTop,
			int vWidth, int vHeight, float vRot, 
			int vfntName, int vfntClr, int vfntBkClr, int vfntSrt) {
		// Splits only at the first underscore, so the index comes before it and the text after it
		// may hold underscores.
		String[] tmpArr = value.split("_", 2);
		String txStr = tmpArr[1];// 글내용
		// Line separators become "EEE" before the text goes into the tag, so Get_TextBitmap can
		// split the lines again.
		txStr = txStr.replaceAll(System.getProperty("line.separator"), "EEE");
		Bitmap sizeBmp = Get_TextBitmap(txStr, vfntSrt, vfntClr,
				vfntBkClr, vfntName);
		Log.d(TAG, "폰트명2:" + vfntName);
		int szwd = sizeBmp.getWidth();
		int szht = sizeBmp.getHeight();
		RelativeLayout.LayoutParams params;
		// -1 for both takes the rendered bitmap's own size.
		if (vWidth == -1 && vHeight == -1) {
			params = new RelativeLayout.LayoutParams(szwd, szht);
		} else {
			params = new RelativeLayout.LayoutParams(vWidth, vHeight);
		}
		// Flag 1, a new text, is centred in the photo area; any other flag uses the given
		// position, and only flag 2 applies the given rotation.
		if (vFlg == 1) {
			// 먼저첨부일때는 중앙에...
			int newlf = (_ViewWd - szwd) / 2;
			int newtp = (_ViewHt - szht) / 2;
			params.leftMargin = newlf;
			params.topMargin = newtp;
		} else {
			params.leftMargin = vLeft;
			params.topMargin = vTop;
		}

		ImageView img = new ImageView(mContext_photoedit);
		img.setScaleType(ImageView.ScaleType.MATRIX); // 확대축소위해설정
		img.setLayoutParams(params);
		
		// Get_CtrlImg, Modify_Text, Select_ICon and the Chagne_ methods read these fields by
		// position, so they must stay in this order.
		String iconTag = "FNT___" + tmpArr[0] + "___" + txStr + "___" + Integer.toString(vfntName) 
						+ "___" + Integer.toString(vfntClr) + "___" + Integer.toString(vfntBkClr) + "___" +  Integer.toString(vfntSrt);

		img.setTag(iconTag);
		img.setImageBitmap(sizeBmp);
		img.setClickable(true);
		if (vFlg == 2) {
			img.setRotation(vRot);
		}
		img.setOnTouchListener(iconThochProc);
		_photoedit_ll_photoareamain.addView(img);
		// 추가된 글에 선택표시
		Select_ICon(iconTag);
	}

	/**
	 * Re-renders the selected text from its tag fields after a font, color or alignment change.
	 */
	private void Modify_Text() {
		// 글수정
		ImageView jobView = Get_IConFromTag(isSelectIConID);
		String[] fnttagArr = jobView.getTag().toString().split("___");
		String txStr = fnttagArr[2];
		int txName = Integer.parseInt(fnttagArr[3]);
		int txClr = Integer.parseInt(fnttagArr[4]);
		int txbkClr = Integer.parseInt(fnttagArr[5]);
		int txAlign = Integer.parseInt(fnttagArr[6]);

		Bitmap sizeBmp = Get_TextBitmap(txStr, txAlign, txClr,
				txbkClr, txName);
		// Fitted to the view's width, which a resize may have changed, in the new text's own
		// proportions; the view's box follows, and Select_ICon copies from it.
		RelativeLayout.LayoutParams txParams = (RelativeLayout.LayoutParams) jobView.getLayoutParams();
		// A 700 px wide view with an 850x370 new bitmap gets height 700 * 370 / 850 = 304; the
		// product is computed first in int arithmetic.
		txParams.height = Math.max(txParams.width * sizeBmp.getHeight() / sizeBmp.getWidth(), 1);
		sizeBmp = Bitmap.createScaledBitmap(sizeBmp, txParams.width, txParams.height, true);
		jobView.setLayoutParams(txParams);
		jobView.setImageBitmap(sizeBmp);
		// Re-applies the box's rotation, then Set_SelectAreaImage redraws the box over the new
		// size and shares the view's params again.
		Equal_ImageFromTae(jobView);
		Set_SelectAreaImage(jobView);
	}

	/**
	 * Maps a palette number 1..15 to RGB; 0 and any unknown number give black, and callers handle
	 * 0 as no background before calling.
	 */
	private UserRgb Get_UserColor(int vFlg) {
		UserRgb rtnRgb = new UserRgb();
		switch (vFlg) {
		case 0:
			// 없음
			break;
		case 1:
			rtnRgb.set_Rgb(255, 255, 255);
			break;
		case 2:
			rtnRgb.set_Rgb(140, 140, 140);
			break;
		case 3:
			rtnRgb.set_Rgb(0, 0, 0);
			break;
		case 4:
			rtnRgb.set_Rgb(74, 89, 238);
			break;
		case 5:
			rtnRgb.set_Rgb(105, 74, 238);
			break;
		case 6:
			rtnRgb.set_Rgb(190, 74, 238);
			break;
		case 7:
			rtnRgb.set_Rgb(238, 74, 209);
			break;
		case 8:
			rtnRgb.set_Rgb(238, 74, 109);
			break;
		case 9:
			rtnRgb.set_Rgb(238, 74, 74);
			break;
		case 10:
			rtnRgb.set_Rgb(239, 202, 55);
			break;
		case 11:
			rtnRgb.set_Rgb(150, 239, 55);
			break;
		case 12:
			rtnRgb.set_Rgb(55, 239, 11);
			break;
		case 13:
			rtnRgb.set_Rgb(55, 239, 215);
			break;
		case 14:
			rtnRgb.set_Rgb(55, 172, 239);
			break;
		case 15:
			rtnRgb.set_Rgb(55, 137, 239);
			break;
		default:
			rtnRgb.set_Rgb(0, 0, 0);
			break;
		}
		return rtnRgb;
	}

	/**
	 * Plain RGB holder; components start at 0, so an unset color is black.
	 */
	private class UserRgb {
		int vRed = 0;
		int vGreen = 0;
		int vBlue = 0;

		public void set_Rgb(int vR, int vG, int vB) {
			this.vRed = vR;
			this.vGreen = vG;
			this.vBlue = vB;
		}

		private int get_Red() {
			return vRed;
		}

		private int get_Green() {
			return vGreen;
		}

		private int get_Blue() {
			return vBlue;
		}
	}

	/**
	 * 150x200 solid palette swatch; 0 uses a resource image instead.
	 */
	private Bitmap Get_ColorBoxBitmap(int vFlg) {
		int vred = 0;
		int vgreen = 0;
		int vblue = 0;
		int boxWd = 150;
		int boxHt = 200;
		Bitmap rtnbmp;
		if (vFlg == 0) {
			// 기본값
			rtnbmp = BitmapFactory.decodeResource(mContext_photoedit
					.getResources(), R.drawable.fontclrblkimg);
		} else {
			rtnbmp = Bitmap.createBitmap(boxWd, boxHt, Bitmap.Config.ARGB_8888);
			Paint _mypaint = new Paint();
			Canvas canvas = new Canvas(rtnbmp);
			UserRgb tmpClr = Get_UserColor(vFlg);
			vred = tmpClr.get_Red();
			vgreen = tmpClr.get_Green();
			vblue = tmpClr.get_Blue();
			_mypaint.setARGB(255, vred, vgreen, vblue);
			_mypaint.setAntiAlias(true);
			canvas.drawRect(0, 0, boxWd, boxHt, _mypaint);
		}
		return rtnbmp;
	}

	/**
	 * Draws a 200x200 dark tile with a sample in the font: Hangul at 80 px for the asset fonts
	 * below index 8, Latin letters at 120 px for font files.
	 */
	private Bitmap Get_FontBoxBitmap(int vFlg) {
		// 폰트리스트 처리
		int boxWd = 200;
		int boxHt = 200;
		Bitmap rtnbmp = Bitmap.createBitmap(boxWd, boxHt, Bitmap.Config.ARGB_8888);
		Paint _mypaint = new Paint();
		Canvas canvas = new Canvas(rtnbmp);

		_mypaint.setARGB(255, 44, 44, 44);
		_mypaint.setAntiAlias(true);
		canvas.drawRect(0, 0, boxWd, boxHt, _mypaint);
		_mypaint.setARGB(255, 255, 255, 255);
		Typeface typeface;
		String fntStr = UserfntList.get(vFlg).toString();
		if (vFlg < 8) {
			_mypaint.setTextSize(80);
			typeface = Typeface.createFromAsset(getAssets(), fntStr);
		} else {
			_mypaint.setTextSize(120);
			typeface = Typeface.createFromFile(fntStr);
		}
		_mypaint.setTypeface(typeface);

		if (vFlg < 8) {
			canvas.drawText("가나", 20, 130, _mypaint);
		} else {
			canvas.drawText("Aa", 20, 130, _mypaint);
		}
		return rtnbmp;
	}

	/**
	 * Back from any font sub-bar returns to the text bar and is consumed; otherwise the default
	 * handling runs, which finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_photoedit_ll_optionfnt2.getVisibility() == View.VISIBLE) {
				displayBottomBar(7);
			} else if (_photoedit_ll_optionfnt3.getVisibility() == View.VISIBLE) {
				displayBottomBar(7);
			} else if (_photoedit_ll_optionfnt4.getVisibility() == View.VISIBLE) {
				displayBottomBar(7);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The eight asset fonts go first, which the index below 8 checks rely on; system font files
	 * whose path contains a fixed name follow. listFiles has no defined order, so those later
	 * indexes can differ between devices.
	 */
	private void Load_FontList() {
		// 리스트 추가(MINIMI폰트+로컬폰트)
		String fontPath = "/system/fonts";
		File fontFiles = new File(fontPath);
		File[] fontFileArray = fontFiles.listFiles();

		// 앱 폰트 적용
		UserfntList.add("font/NanumGothic.ttf");
		UserfntList.add("font/NanumGothicBold.ttf");
		UserfntList.add("font/NanumGothicExtraBold.ttf");
		UserfntList.add("font/NanumMyeongjo.ttf");
		UserfntList.add("font/NanumMyeongjoBold.ttf");
		UserfntList.add("font/NanumMyeongjoExtraBold.ttf");
		UserfntList.add("font/NanumBrush.ttf");
		UserfntList.add("font/NanumPen.ttf");

		// 시스템 폰트 중 DroidSans 추가
		for (File index : fontFileArray) {
			String lineStr = index.toString();
			if (lineStr.contains("DroidSans")) {
				UserfntList.add(lineStr);
			}
		}
	}

	private void Disp_Memory(String vHd) {
	}

	/**
	 * JPEG로 저장 후 갤러리 갱신
	 * 
	 * @param bitmap
	 * @param folder
	 * @param name
	 * @return 저장 경로
	 */
	public String saveBitmaptoJpeg(Bitmap bitmap, String folder, String name) {
		// Redraws the bitmap onto a new ARGB_8888 copy, writes it as JPEG at quality 50 to
		// folder/name.jpg under external storage and asks the media scanner to index it. The path
		// is returned even when writing failed, as errors are only logged.
		Bitmap svBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Paint _mypaint = new Paint();
		Canvas canvas = new Canvas(svBitmap);
		_mypaint.setARGB(255, 255, 255, 255);
		_mypaint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, 0, 0, _mypaint);

		// 내 사진 폴더에 저장
		String ex_storage = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		String folder_path = ex_storage + "/" + folder;
		String cvt144Path = folder_path + "/" + name + ".jpg";
		try {
			File file_path = new File(folder_path);
			file_path.mkdirs();
			if (!file_path.isDirectory()) {
				file_path.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(cvt144Path);
			svBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();

			// 갤러리 갱신
			galleryAddPic(cvt144Path);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "기타오류:" + e.getMessage());
		}
		svBitmap.recycle();
		return cvt144Path;
	}

	/**
	 * Broadcasts a media scan for the file, then queries MediaStore for the row whose _data column
	 * equals the path.
	 */
	private void galleryAddPic(String currentPhotoPath) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(currentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);

		Cursor cursor = mContext_photoedit.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"_data=? ", new String[] { currentPhotoPath }, null);

		if (cursor != null) {
			try {
				cursor.moveToFirst();

				cursor.getInt(cursor.getColumnIndex("_id"));
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Saves into a fixed folder, logs the returned path and broadcasts one more media scan for it.
	 */
	private void test_Save(Bitmap tmpBmp, String vFn) {
		String rlsvfn = saveBitmaptoJpeg(tmpBmp, "minimiR20", vFn);
		Log.d(TAG, "임시저장:" + rlsvfn);

		File f = new File(rlsvfn);
		mContext_photoedit.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
	}

}
