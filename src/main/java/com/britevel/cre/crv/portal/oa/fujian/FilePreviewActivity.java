package com.britevel.cre.crv.portal.oa.fujian;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 附件文档预览: shows the document at extra FILE (an absolute path), titled with extra fileName.
 * No office renderer is on board, so it shows what the file itself holds: the text of a txt, the
 * text of a docx/xlsx/pptx (read from the document's XML), the pages of a pdf (the platform's
 * PdfRenderer); for any other file its name and size with a hint to view it on a PC.
 */
public class FilePreviewActivity extends VanguardActivity {

	private static final int MAX_PDF_PAGES = 20;

	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_file_preview);
		String fileName = getIntent().getStringExtra("fileName");
		String path = getIntent().getStringExtra("FILE");
		((TextView) findViewById(R.id.title_tv_title)).setText(fileName);
		findViewById(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content = (LinearLayout) findViewById(R.id.preview_content);
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile()) {
			addText("文件不存在");
			return;
		}
		String type = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
		try {
			if (type.equals("txt")) {
				addText(decodeText(readAll(new FileInputStream(file))));
			} else if (type.equals("docx")) {
				addText(ooxmlText(file, "word/document.xml", "w:t", "w:p"));
			} else if (type.equals("xlsx")) {
				addText(ooxmlText(file, "xl/sharedStrings.xml", "t", "si"));
			} else if (type.equals("pptx")) {
				addText(ooxmlText(file, "ppt/slides/slide", "a:t", "a:p"));
			} else if (type.equals("pdf")) {
				showPdf(file);
			} else {
				addText(fileName + "\n" + file.length() + " 字节\n手机不支持该格式文件，请到pc查看");
			}
		} catch (Exception | LinkageError e) {
			// LinkageError: a host without the platform's pdf library
			addText("文件无法打开，请到pc查看");
		}
	}

	private void addText(String text) {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTextIsSelectable(true);
		tv.setText(text);
		content.addView(tv);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** UTF-8 when the bytes are valid UTF-8, otherwise GBK (the usual encoding of Chinese text files). */
	private static String decodeText(byte[] bytes) {
		try {
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName("GBK"));
		}
	}

	/**
	 * The text runs (tag textTag) of the zip entries whose names start with entryPrefix, one line
	 * per paragraph (tag paraTag).
	 */
	private static String ooxmlText(File file, String entryPrefix, String textTag, String paraTag) throws IOException {
		ZipFile zip = new ZipFile(file);
		try {
			List<String> names = new ArrayList<String>();
			for (ZipEntry e : Collections.list(zip.entries())) {
				if (e.getName().startsWith(entryPrefix) && e.getName().endsWith(".xml")) {
					names.add(e.getName());
				}
			}
			Collections.sort(names, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
				}
			});
			Pattern p = Pattern.compile("<" + textTag + "(?:\\s[^>]*)?>([^<]*)</" + textTag + ">|</" + paraTag + ">");
			StringBuilder sb = new StringBuilder();
			for (String name : names) {
				Matcher m = p.matcher(new String(readAll(zip.getInputStream(zip.getEntry(name))), "UTF-8"));
				while (m.find()) {
					sb.append(m.group(1) != null ? unescape(m.group(1)) : "\n");
				}
			}
			return sb.toString();
		} finally {
			zip.close();
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private void showPdf(File file) throws IOException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		PdfRenderer renderer;
		try {
			renderer = new PdfRenderer(fd);
		} catch (IOException | RuntimeException e) {
			fd.close();
			throw e;
		}
		try {
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount() && i < MAX_PDF_PAGES; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				iv.setImageBitmap(bitmap);
				content.addView(iv);
			}
		} finally {
			renderer.close();
		}
	}
}
