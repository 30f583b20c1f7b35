package kst.DailyTextPro5;

// The medium widget's provider: WidgetsProvider under its own name for the widget host
public class DailyTextWidgetMedium extends WidgetsProvider {
}
