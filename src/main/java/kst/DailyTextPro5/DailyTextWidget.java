package kst.DailyTextPro5;

// The small widget's provider: WidgetsProvider under its own name for the widget host
public class DailyTextWidget extends WidgetsProvider {
}
